package com.google.android.maps.driveabout.debug;

import com.google.android.maps.driveabout.app.DriverState;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.NavigationViewModel;

import java.util.HashMap;

/**
 * An interface for a pluggable test assertion.  An assertion takes a set of 
 * String-valued arguments, and returns true if the assertion is met, or false
 * if the assertion is not met.
 */
public interface Assertion {

  /**
   * Return a list of arguments that are recognized for this assertion.
   * Individual assertions should use these names to look up their arguments.
   */
  String[] getSupportedArguments();
  
  /**
   * Return a list of arguments that are required for this assertion.
   */
  String[] getRequiredArguments();
  
  /**
   * Return true if the assertion is met, or false otherwise. If false, store
   * a human-readable explanation of the failure in errorMsg.
   */
  boolean test(HashMap<String, String> arguments, 
               DriveAboutEventLog recordingEventLog, 
               NavigationActivity activity, NavigationViewModel model, 
               DriverState driverState, StringBuilder errorMsg);
  
}
