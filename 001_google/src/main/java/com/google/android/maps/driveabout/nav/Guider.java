/*
 * Declares Guider as an interface with no members of its own.
 */
package com.google.android.maps.driveabout.nav;

public interface Guider {
}
