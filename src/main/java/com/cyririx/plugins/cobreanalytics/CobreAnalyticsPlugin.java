/*
 * Bridges web-side calls to Firebase Analytics through two Capacitor plugin methods: one logs a
 * named event, and the other sets four user properties. Both use the shared mFirebaseAnalytics
 * field. setEventParamsTag reassigns it on every call, while setUserProperty creates it only when
 * it is still null, so either method can be called first. createBundleParams turns the JS
 * parameters object into the event's Bundle, writing an empty string for every expected key that
 * is absent.
 */
package com.cyririx.plugins.cobreanalytics;

import android.os.Bundle;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.firebase.analytics.FirebaseAnalytics;

@CapacitorPlugin(name = "CobreAnalyticsPlugin")
public class CobreAnalyticsPlugin extends Plugin {
    /**
     * Holds the analytics instance between calls; it stays null until one of the two plugin
     * methods first runs.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs the event and always resolves, never rejects: the response field is 200 on success, or
     * 500 with the exception under error, so JS callers must check that field. If the parameters
     * object comes back null, the first getString in createBundleParams throws and the call
     * reports 500.
     */
    @PluginMethod
    public void setEventParamsTag(PluginCall call) {
        try {
            // Fetched again on each event, which also fills the shared field for later
            // setUserProperty calls.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            String name = call.getString("name");
            JSObject parameters = call.getObject("parameters");
            // Built before logEvent, so an exception here skips logging and goes straight to the
            // catch.
            Bundle bundleParams = createBundleParams(parameters);
            mFirebaseAnalytics.logEvent(name, bundleParams);
            JSObject response = new JSObject();
            response.put("response", 200);
            call.resolve(response);
        } catch (Exception e){
            JSObject response = new JSObject();
            response.put("response", 500);
            response.put("error", e);
            call.resolve(response);
        }   
    }

    /**
     * Copies four strings from the call into user properties of the same names, then resolves with
     * no data. Keys missing from the call are passed on as null, and with no try block any
     * exception propagates instead of resolving.
     */
    @PluginMethod
    public void setUserProperty(PluginCall call) {
        String userDocumentType = call.getString("userDocumentType");
        String userEmail = call.getString("userEmail");
        String userID = call.getString("userID");
        String userMobileNumber = call.getString("userMobileNumber");
        // The instance is otherwise only created when an event is logged
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }
        mFirebaseAnalytics.setUserProperty("userID", userID);
        mFirebaseAnalytics.setUserProperty("userEmail", userEmail);
        mFirebaseAnalytics.setUserProperty("userMobileNumber", userMobileNumber);
        mFirebaseAnalytics.setUserProperty("userDocumentType", userDocumentType);
        call.resolve();
    }

    /**
     * Builds a Bundle with exactly twenty string entries whose keys match the parameter names
     * read. Each value is copied when getString returns non-null and replaced by an empty string
     * otherwise, so the bundle's keys never vary. Example: {screenName: "home"} yields
     * screenName="home" and the other nineteen keys set to ""; keys outside the list are dropped.
     */
    public Bundle createBundleParams(JSObject parameters) {
        Bundle bundleParams = new Bundle();
        bundleParams.putString(
            "eventAction",
            parameters.getString("eventAction") != null
                ? parameters.getString("eventAction")
                : ""
        );
        bundleParams.putString(
            "eventCategory",
            parameters.getString("eventCategory") != null
                ? parameters.getString("eventCategory")
                : ""
        );
        bundleParams.putString(
            "screenName",
            parameters.getString("screenName") != null
                ? parameters.getString("screenName")
                : ""
        );
        bundleParams.putString(
            "platform",
            parameters.getString("platform") != null
                ? parameters.getString("platform")
                : ""
        );
        bundleParams.putString(
            "deviceUUID",
            parameters.getString("deviceUUID") != null
                ? parameters.getString("deviceUUID")
                : ""
        );
        bundleParams.putString(
            "appVersion",
            parameters.getString("appVersion") != null
                ? parameters.getString("appVersion")
                : ""
        );
        bundleParams.putString(
            "customerCode",
            parameters.getString("customerCode") != null
                ? parameters.getString("customerCode")
                : ""
        );
        bundleParams.putString(
            "details",
            parameters.getString("details") != null
                ? parameters.getString("details")
                : ""
        );
        bundleParams.putString(
            "enrollmentId",
            parameters.getString("enrollmentId") != null
                ? parameters.getString("enrollmentId")
                : ""
        );
        bundleParams.putString(
            "txType",
            parameters.getString("txType") != null
                ? parameters.getString("txType")
                : ""
        );
        bundleParams.putString(
            "paymentMethod",
            parameters.getString("paymentMethod") != null
                ? parameters.getString("paymentMethod")
                : ""
        );
        bundleParams.putString(
            "bankName",
            parameters.getString("bankName") != null
                ? parameters.getString("bankName")
                : ""
        );
        bundleParams.putString(
            "commercialPartner",
            parameters.getString("commercialPartner") != null
                ? parameters.getString("commercialPartner")
                : ""
        );
        bundleParams.putString(
            "txValue",
            parameters.getString("txValue") != null
                ? parameters.getString("txValue")
                : ""
        );
        bundleParams.putString(
            "eventDateTime",
            parameters.getString("eventDateTime") != null
                ? parameters.getString("eventDateTime")
                : ""
        );
        bundleParams.putString(
            "httpRequest",
            parameters.getString("httpRequest") != null
                ? parameters.getString("httpRequest")
                : ""
        );
        bundleParams.putString(
            "relativeRoute",
            parameters.getString("relativeRoute") != null
                ? parameters.getString("relativeRoute")
                : ""
        );
        bundleParams.putString(
            "errorCode",
            parameters.getString("errorCode") != null
                ? parameters.getString("errorCode")
                : ""
        );
        bundleParams.putString(
            "errorMessage",
            parameters.getString("errorMessage") != null
                ? parameters.getString("errorMessage")
                : ""
        );
        bundleParams.putString(
            "httpResponse",
            parameters.getString("httpResponse") != null
                ? parameters.getString("httpResponse")
                : ""
        );

        // All twenty keys are present here, even when parameters had none of them.
        return bundleParams;
    }
}
