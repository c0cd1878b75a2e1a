/*
 * Launches the Capacitor bridge activity, registering one plugin class before the base onCreate
 * runs so the bridge loads it.
 */
package com.dornebex.main;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.vrba.plugins.facebookanalytics.CobreFacebookAnalytics;

public class MainActivity extends BridgeActivity {
    @Override
  public void onCreate(Bundle savedInstanceState) {
    registerPlugin(CobreFacebookAnalytics.class);
    super.onCreate(savedInstanceState);
  }
}
