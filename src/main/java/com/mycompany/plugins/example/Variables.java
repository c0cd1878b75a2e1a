/*
 * Static holder that carries objects between the plugin and the activities it starts, which the
 * system creates without any reference to the plugin. Each field keeps only the latest value, so a
 * new camera or permission request replaces the previous call. Values stay until overwritten;
 * camera clears base64 and createPath clears uri.
 */
package com.mycompany.plugins.example;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;

public final class Variables {
    private static Activity activity;
    private static Context context;
    /**
     * Pending call that Permission resolves once the system answers.
     */
    private static PluginCall call;
    private static Uri uri;
    private static Bridge bridge;
    /**
     * Image result, cleared at the start of each camera request.
     */
    private static String base64;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        Variables.activity = activity;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Variables.context = context;
    }

    public static Uri getUri() {
        return uri;
    }

    public static void setUri(Uri uri) {
        Variables.uri = uri;
    }

    public static Bridge getBridge() {
        return bridge;
    }

    public static void setBridge(Bridge bridge) {
        Variables.bridge = bridge;
    }

    public static String getBase64() {
        return base64;
    }

    public static void setBase64(String base64) {
        Variables.base64 = base64;
    }

    public static PluginCall getCall() {
        return call;
    }

    public static void setCall(PluginCall call) {
        Variables.call = call;
    }
}
