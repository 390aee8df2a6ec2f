package com.google.googlenav.login;

/**
 * A null LoginHelper, which pretends to always be signed out.  This is useful
 * for builds which have no sign-in functionality.
 */
public class DummyLoginHelper extends LoginHelper {

  /**
   * With no displayable, any base-class sign-out runs on the calling thread.
   */
  public DummyLoginHelper() {
    super(null);
  }

  @Override
  protected boolean authTokenExistsInternal() {
    return false;
  }

  @Override
  protected void clearAuthDataInternal() {
    // nop
  }

  @Override
  protected String getAuthTokenInternal() {
    return null;
  }

  @Override
  public void getC18NAuthCookie() {
    // nop
  }

  @Override
  public String getLSIDToken() {
    return null;
  }

  @Override
  public String getSIDToken() {
    return null;
  }

  /**
   * Does nothing, so no auth token is ever set on the DataRequestDispatcher.
   */
  @Override
  protected void init() {
    // nop
  }

  @Override
  protected void signInInternal(String username, String password, String captcha,
      String captchaAnswer, FeatureProvider featureProviderToNotify) {
    // nop
  }

  @Override
  public void switchAccount() {
    // nop
  }
}
