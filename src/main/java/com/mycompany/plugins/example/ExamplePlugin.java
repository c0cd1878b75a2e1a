/*
 * Exposes plugin methods to the web layer that open this app's system settings page, launch the
 * Camera2 activity with options taken from the call, and check or request the camera permission.
 * Permission state is reported as code "3" when CAMERA is granted and "2" otherwise, and the
 * camera is only launched on "3". Before starting the camera or permission activity, the pending
 * call and related objects are stored in the static Variables holder, because the launched
 * activity has no other way to reach them and resolves the call from there.
 */
package com.mycompany.plugins.example;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.getcapacitor.FileUtils;
import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@NativePlugin(permissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
})
@CapacitorPlugin(name = "CobreCam")
public class ExamplePlugin extends Plugin {
    // Request code for both activity launches; Permission uses the same value 200 to tag its own
    // permission request.
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    private Example implementation = new Example();
    private Camera2 ca = new Camera2();
    private Permission permission = new Permission();
    JSObject ret = new JSObject();

    @PluginMethod
    public void configApp(PluginCall call) {
        // Opens the system details page for this package, where the user can grant permissions by
        // hand after a denial.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivityForResult(call, intent, REQUEST_CAMERA_PERMISSION);
        // The call resolves at once with no data, so the web side learns nothing about what the
        // user did in settings.
        call.resolve();
    }

    @PluginMethod
    public void camera(PluginCall call) {
        // Clears the shared image result left by any earlier capture before a new one starts.
        Variables.setBase64(null);
        // Each option is copied into an intent extra under the same key it had in the call, for
        // the camera activity to read.
        String title = call.getString("title");
        Integer cameraId = call.getInt("cameraId");
        Integer width = call.getInt("width");
        Integer height = call.getInt("height");
        String resultType = call.getString("resultType");
        String orientation = call.getString("orientation");
        String subtitle = call.getString("subtitle");
        String background = call.getString("background");
        String pagetoRedirectError = call.getString("pagetoRedirectError");
        Intent intent = new Intent (getContext(), Camera2.class);
        intent.putExtra("cameraId", cameraId);
        intent.putExtra("resultType", resultType);
        intent.putExtra("title", title);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("orientation", orientation);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("background", background);
        intent.putExtra("pagetoRedirectError", pagetoRedirectError);
        VerifyPermissions verifyPermissions = verifyPermissions();
        // Launches only when verifyPermissions reported CAMERA as granted.
        if (verifyPermissions.getCode() == "3") {
            startActivityForResult(call, intent, REQUEST_CAMERA_PERMISSION);
            // The call, bridge and context are kept in Variables so the camera activity can
            // resolve this call later.
            Variables.setCall(call);
            Variables.setBridge(bridge);
            Variables.setContext(getContext());
        } else {
            JSObject retDenied = new JSObject();
            // A denial still resolves rather than rejects, so the web side must check value "2" to
            // tell it from a capture.
            retDenied.put("value", "2");
            // Builds an error record with code "10" that carries the permission result's text.
            com.mycompany.plugins.example.Error e = new com.mycompany.plugins.example.Error();
            e.setCode("10");
            e.setMessage("denied permission");
            e.setMethodError("camera");
            e.setException(verifyPermissions.toString());
            call.resolve(retDenied);
        }
    }

    public String createPath(Uri uri){
        // Clears the shared uri, then turns the given uri into a path the web view can load, based
        // on the bridge's local URL.
        Variables.setUri(null);
        return FileUtils.getPortablePath(getContext(), bridge.getLocalUrl(), uri);
    }

    @PluginMethod
    public void verifyPermissions(PluginCall call) {
        JSObject ret = new JSObject();
        VerifyPermissions verifyPermissions = verifyPermissions();
        ret.put("method", verifyPermissions.getMethod());
        ret.put("state", verifyPermissions.isState());
        ret.put("code", verifyPermissions.getCode());
        call.resolve(ret);
    }

    @PluginMethod
    public void requestPermission(PluginCall call) {
        // The call stays pending; Permission resolves it through Variables once the system dialog
        // returns.
        Intent intent = new Intent(getContext(), Permission.class);
        startActivityForResult(call, intent, REQUEST_CAMERA_PERMISSION);
        Variables.setCall(call);
        Variables.setActivity(getActivity());
    }

    // Checks only CAMERA; for example, a granted camera gives ("verifyPermissions", true, "3")
    // whatever the storage state.
    public VerifyPermissions verifyPermissions() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return new VerifyPermissions("verifyPermissions", false, "2");
        } else {
            return new VerifyPermissions("verifyPermissions", true, "3");
        }
    }


}
