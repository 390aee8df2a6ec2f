package com.google.common.ui;

/**
 * Is told which {@link GoogleCommand} the user picked.
 */
public interface GoogleCommandListener {
}
