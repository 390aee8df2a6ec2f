// Stand-in for the sign-in activity of the device's account service (Android 2.0 and later),
// which is not rebuilt here: it answers every sign-in as one that did not happen.
package com.google.googlenav.login;

/**
 * The same failed sign-in as {@link DriveaboutLoginActivitySdk4}, under the name used on
 * Android 2.0 and later.
 */
public class DriveaboutLoginActivitySdk5 extends DriveaboutLoginActivitySdk4 {
}
