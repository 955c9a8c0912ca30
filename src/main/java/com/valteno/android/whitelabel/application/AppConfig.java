/*
 * Holds the alert API key and startup switches on top of AppDebugConfig. resetState sets the
 * switches, and loadAlertApiKey then picks the key based on them. isPastCutoffDate compares the
 * clock with a fixed cutoff only when cutoffEnabled is set.
 */
package com.valteno.android.whitelabel.application;

import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.AppDebugConfig;
import unnamed.StringUtils;

public class AppConfig extends AppDebugConfig {

  public static String alertApiKey;

  public static void resetState() {
    AppConfig.cutoffEnabled = false;
    AppConfig.forceMainKey = true;
    AppConfig.testMode = false;
  }

  public static void loadAlertApiKey() {
    // The fully qualified name is needed because this class's own simple name, AppConfig, would
    // otherwise resolve here.
    alertApiKey = unnamed.AppConfig.getInstance()
        .getString("alertApiKeyStaging");

    // While forceMainKey is true, as resetState leaves it, the main key is used even when a
    // staging key exists; when it is false, a blank staging value still falls back to the main
    // key.
    if (forceMainKey || StringUtils.isBlank(alertApiKey)) {
      alertApiKey = unnamed.AppConfig.getInstance().getString("alertApiKey");
    }
  }

  public static boolean isPastCutoffDate() {
    boolean retval = false;
    
    if(AppConfig.cutoffEnabled == false) {
      retval = false;
    }
    else {
      Date cutoffDate = new GregorianCalendar(2015,11,1).getTime();
      Date currentDate = new GregorianCalendar().getTime();
      retval = currentDate.after(cutoffDate);      
    }
    
    return retval;
  }
}
