/*
 * WebLayer drives the real MainActivity and its Capacitor bridge from JVM tests. The constructor
 * prepares Robolectric's WebView and builds the activity. send posts message JSON to the bridge's
 * JavaScript interface, and answer and started poll the main looper for the bridge's reply or a
 * newly started activity. call combines send and answer, so tests that expect an answer read like
 * one web call.
 */
package com.dornebex.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Plays the web layer: starts MainActivity and talks to androidBridge as Capacitor's JS does. */
public class WebLayer {
    public final MainActivity activity;
    public final Bridge bridge;

    public WebLayer() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        // This must be set before buildActivity, because building the activity creates the bridge
        // and its WebView.
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup() drives the activity through create, start and resume, so the bridge exists once
        // the constructor returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.getBridge();
    }

    public void send(String message) {
        ((MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge")).postMessage(message);
    }

    public void send(String callbackId, String pluginId, String methodName, String options) {
        // The ids are inserted without escaping and options is inserted raw, so options must be
        // JSON object text and ids must not contain quotes.
        send("{\"type\":\"message\",\"callbackId\":\"" + callbackId + "\",\"pluginId\":\"" + pluginId
                + "\",\"methodName\":\"" + methodName + "\",\"options\":" + options + "}");
    }

    /** Idles the main looper until the answer to callbackId reaches the web layer; null after 10 s. */
    public JSONObject answer(String callbackId) throws Exception {
        String prefix = "window.Capacitor.fromNative(";
        // Up to 1000 rounds with a 10 ms sleep after each miss comes to about 10 s. Idling runs
        // anything the plugins posted to the main looper.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix) && js.contains("\"callbackId\":\"" + callbackId + "\"")) {
                // Cutting the prefix and the final ")" leaves the JSON argument, so
                // "window.Capacitor.fromNative({...})" gives "{...}".
                return new JSONObject(js.substring(prefix.length(), js.length() - 1));
            }
        }
        return null;
    }

    /** The data that a call answers with. */
    public JSONObject call(String callbackId, String pluginId, String methodName, String options) throws Exception {
        send(callbackId, pluginId, methodName, options);
        // A call answered without a data object gives null here, as configApp does in
        // ExamplePluginTest. A timeout makes answer return null and this line throw.
        return answer(callbackId).optJSONObject("data");
    }

    /** Idles until the app starts an activity. */
    public Intent started() throws Exception {
        Intent intent = null;
        // This has the same budget of about 10 s. getNextStartedActivity removes the intent it
        // returns, so each started intent is seen once.
        for (int i = 0; i < 1000 && intent == null; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }
}
