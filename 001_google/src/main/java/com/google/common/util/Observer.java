package com.google.common.util;

/**
 * Watches an {@link Observable}.
 */
public interface Observer {
}
