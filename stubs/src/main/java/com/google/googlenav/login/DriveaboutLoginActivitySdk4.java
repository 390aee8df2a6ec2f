// Stand-in for the sign-in activity of the device's account service, which is not rebuilt here:
// it answers every sign-in and token refresh as one that did not happen.
package com.google.googlenav.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sign-in screen that AndroidLoginHelper starts by class name. It reports failure back through
 * AndroidLoginHelper.handleFailure (found by reflection, as this module cannot see the app), so
 * feature providers get onSignInFailed, and closes. A request only to invalidate a token needs no
 * answer.
 */
public class DriveaboutLoginActivitySdk4 extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (!intent.hasExtra("EXTRA_TOKEN_TO_INVALIDATE")) {
      try {
        Object helper = Class.forName("com.google.googlenav.login.LoginHelper")
            .getMethod("getInstance").invoke(null);
        helper.getClass().getMethod("handleFailure", boolean.class)
            .invoke(helper, intent.getBooleanExtra("EXTRA_REFRESHING_AUTH_TOKEN", false));
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    finish();
  }
}
