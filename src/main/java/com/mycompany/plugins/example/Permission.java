/*
 * Activity that, as soon as it is created, asks the system for camera and external-storage
 * permissions and reports the outcome to the plugin call stored in Variables. It depends on the
 * caller having set that call before the result arrives, and resolves it with method, state and
 * code fields where code "3" means granted and "2" denied. It finishes itself after either
 * outcome.
 */
package com.mycompany.plugins.example;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.getcapacitor.JSObject;

public class Permission extends Activity {
    /**
     * Tags the permission request so the result handler can recognise its own answer.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A transparent background keeps the app visible behind the system permission dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("ENTRO A ONREQUEST RESULT");
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request delivers no results; treat it as denied
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                JSObject ret = new JSObject();
                ret.put("method", "onRequestPermissionsResult Permission");
                ret.put("state", false);
                ret.put("code", "2");
                // Only grantResults[0], the CAMERA entry, decides the outcome, so CAMERA granted
                // with storage denied still yields code "3".
                Variables.getCall().resolve(ret);
                finish();
            } else {
                JSObject ret = new JSObject();
                ret.put("method", "onRequestPermissionsResult Permission");
                ret.put("state", true);
                ret.put("code", "3");
                Variables.getCall().resolve(ret);
                finish();
            }
        }
    }

    public void requestPermission() {
        // CAMERA must stay first in this array, because the result handler reads only index 0.
        String[] list = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(list, REQUEST_CAMERA_PERMISSION);
    }
}
