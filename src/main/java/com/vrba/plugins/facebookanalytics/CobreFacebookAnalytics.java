/*
 * Registers a Capacitor plugin named CobreFacebookAnalytics that exposes no methods.
 */
package com.vrba.plugins.facebookanalytics;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "CobreFacebookAnalytics")
public class CobreFacebookAnalytics extends Plugin {
}
