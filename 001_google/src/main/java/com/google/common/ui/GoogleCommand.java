package com.google.common.ui;

/**
 * A command the user can pick from a menu or a soft key of a displayable.
 */
public class GoogleCommand {
}
