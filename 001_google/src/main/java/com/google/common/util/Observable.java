package com.google.common.util;

/**
 * An interface for a object that can be observed.
 */
public interface Observable {
    
    /**
     * Adds the given observer to the list of observers that will be notified
     * when observable objects change.
     */
    void addObserver(Observer observer);

    /**
     * Returns the list of observers associated with this object.
     */
    Observer[] getObservers();

    /**
     * Notifies all observers that the observable object has changed in some
     * general fashion. Use this method only if you are sure that all observers
     * will understand this kind of general change notification. If you have any
     * doubt, specify an Object as in notifyObservers(Object).
     */
    void notifyObservers();

    /**
     * Notifies all observers that the observable object has been changed in the
     * given manner. It is up to observables and observers to agree on the
     * meaning of the change object.
     */
    void notifyObservers(Object change);

    /**
     * Removes all observers from this Observable. Used primarily as an aid to
     * the garbage collector.
     */
    void removeAllObservers();

    /**
     * Removes the given observer from the list of registered Observers.
     */
    boolean removeObserver(Observer observer);
}
