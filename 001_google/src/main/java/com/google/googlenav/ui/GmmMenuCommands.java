package com.google.googlenav.ui;

import com.google.common.ui.GoogleCommand;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines all the menu commands.
 */
public abstract class GmmMenuCommands {
  private static String LOG_ENTRY = "GmmMenuCommands";
  /**
   * This listener is called when command collection change.
   */
  public interface OnChangedListener {
    /**
     * This method is called when the commands of this menu change.
     * 
     * @param menuCommands the changed menu commands object
     */
    void onMenuCommandsChanged(GmmMenuCommands menuCommands);
  }

  /**
   * A hashtable mapping menu commands to shortcuts. The keys of this table are
   * GoogleCommands and the values are the Characters used as their shortcuts.
   */
  private final Hashtable shortcuts = new Hashtable();

  /**
   * A vector where all menu commands added so far via addMenuCommand will be
   * registered.
   */
  private final Vector menuItemCommands = new Vector();

  /**
   * Whether the commands have changed since the visible commands were last
   * computed.
   */
  private boolean changed;

  /**
   * Optional observer to be notified when menu items changed.
   */
  private OnChangedListener onChangedListener;

  /**
   * Cached result of getCommands; the same array is returned until setChanged is called.
   */
  private GoogleCommand[] visibleCommands;
  
  /**
   * Constructs the <code>GmmMenuCommands</code> object.
   */
  protected GmmMenuCommands() {
    // Nothing to do at the moment.
  }

  private final void resetChanged() {
    changed = false;
  }
  
  /**
   * Adds the given menu command to the commands of this menu.
   * 
   * @param command the menu command that will be added.
   */
  protected final void addMenuCommand(final GoogleCommand command) {
    addMenuCommand(command, null);
  }

  /**
   * Adds the given menu command to the commands of this menu, together with
   * an optional <code>shortcut</code> character.
   *
   * @param command the menu command that will be added.
   * @param shortcut the shortcut for the menu command, may be null.
   */
  protected final void addMenuCommand(final GoogleCommand command,
      final Character shortcut) {
    // Adding a command twice lists it twice; a later shortcut for the same command replaces the
    // earlier one.
    menuItemCommands.addElement(command);
    if (shortcut != null) {
      shortcuts.put(command, shortcut);
    }
    setChanged();
  }
  
  /**
   * Unregister a {@link OnChangedListener};
   * 
   * @param onChangedListener the listener to unregister
   */
  public final void clearOnChangedListener(OnChangedListener onChangedListener) {
    // Clears only if the given listener is the one registered, so an older owner cannot remove a
    // newer listener.
    if (this.onChangedListener == onChangedListener) {
      this.onChangedListener = null;
    }
  }
  
  /**
   * Gets all the visible menu commands.
   * 
   * @return the array of visible menu commands.
   */
  public final GoogleCommand[] getCommands() {
    // Visibility is read only while rebuilding, so a subclass whose isVisible answer changes must
    // call setChanged for the change to show.
    if (visibleCommands == null || isChanged()) {
      final Vector slippyCommands = new Vector(menuItemCommands.size());
      GoogleCommand curCommand;
      for (int i = 0; i < menuItemCommands.size(); ++i) {
        curCommand = (GoogleCommand) menuItemCommands.elementAt(i);
        if (isVisible(curCommand)) {
          slippyCommands.addElement(curCommand);
        }
      }
      visibleCommands = new GoogleCommand[slippyCommands.size()];
      slippyCommands.copyInto(visibleCommands);
      // Cleared after the rebuild, so the next call reuses the array.
      resetChanged();
    }
    return visibleCommands;
  }
  /**
   * Retrieves the shortcut for the given menu <code>command</code>.
   * 
   * @param command is the command
   * @return the shortcut for the given <code>command</code>.
   */
  public final Character getShortcutFor(final GoogleCommand command) {
    // Null when the command was added without a shortcut.
    return (Character) shortcuts.get(command);
  }
  
  /**
   * Returns <code>true</code> if the menu commands associated with this
   * <code>GmmMenuCommands</code> object have been changed.
   * 
   * @return <code>true</code> if the menu commands associated with this
   *         <code>GmmMenuCommands</code> object have been changed.
   */
  public final boolean isChanged() {
    return changed;
  }
  
  /**
   * Subclasses implement this to enable menu commands.
   * 
   * @param command - GoogleCommand to check
   * @return <code>true</code> if this menu command should be enabled,
   *         <code>false</code> otherwise.
   */
  public boolean isEnabled(GoogleCommand command) {
    // By default every command is enabled; getCommands does not consult this.
    return true;
  }

  /**
   * Used to control whether a command is visible in a subclass.
   * 
   * @param command - GoogleCommand to check
   * @return <code>true</code> if this menu command should be visible,
   *         <code>false</code> otherwise. By default this is <code>true</code>
   *         for all commands.
   */
  protected boolean isVisible(GoogleCommand command) {
    return true;
  }
  
  
  /**
   * Should be called when some of the menu commands in this menu item object have changed.
   */
  public final void setChanged() {
    // The flag is set before notifying, so a listener that calls getCommands gets a rebuilt array.
    changed = true;
    if (onChangedListener != null) {
      onChangedListener.onMenuCommandsChanged(this);
    }
  }

  /**
   * Register a {@link OnChangedListener}. Only one listener at a time is
   * supported. Replaces the previous listener if there is one.
   * 
   * @param onChangedListener
   *          the listener to add
   */
  public final void setOnChangedListener(OnChangedListener onChangedListener) {
    // Passing null removes the listener.
    this.onChangedListener = onChangedListener;
  }
}
