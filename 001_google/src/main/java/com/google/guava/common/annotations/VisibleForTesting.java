package com.google.guava.common.annotations;

/**
 * Marks a member that is less private than it would be, so that tests can reach it.
 */
public @interface VisibleForTesting {
}
