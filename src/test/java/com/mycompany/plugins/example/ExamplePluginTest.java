/*
 * Robolectric tests send CobreCam's verifyPermissions, requestPermission and configApp through
 * WebLayer and check the JSON data each answers with. For requestPermission, the test catches the
 * intent for the Permission activity and builds that activity. It then reads the permission
 * request that activity made and replies through onRequestPermissionsResult as the user's dialog
 * would. Each call uses its own callbackId, so answer matches the right reply.
 */
package com.mycompany.plugins.example;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import com.dornebex.main.WebLayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExamplePluginTest {
    private final WebLayer web = new WebLayer();

    @Test
    public void verifyPermissionsTellsWhetherCameraIsGranted() throws Exception {
        // The data is compared as exact JSON text. Without CAMERA it is state false with code "2",
        // and after granting it is true with "3".
        assertEquals("{\"method\":\"verifyPermissions\",\"state\":false,\"code\":\"2\"}",
                web.call("1", "CobreCam", "verifyPermissions", "{}").toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("{\"method\":\"verifyPermissions\",\"state\":true,\"code\":\"3\"}",
                web.call("2", "CobreCam", "verifyPermissions", "{}").toString());
    }

    /** Requests through the Permission activity; the test answers its dialog as the user would. */
    private String requestPermission(String callbackId, int... grantResults) throws Exception {
        web.send(callbackId, "CobreCam", "requestPermission", "{}");
        Intent intent = web.started();
        assertEquals(Permission.class.getName(), intent.getComponent().getClassName());
        Permission permission = Robolectric.buildActivity(Permission.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        shadowOf(permission).clearNextStartedActivities();
        // Two permissions are requested, CAMERA first and WRITE_EXTERNAL_STORAGE second, so
        // grantResults lines up with them in that order.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // Calling the callback directly stands in for the user's answer; grantResults pairs with
        // requestedPermissions by index.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grantResults);
        return web.answer(callbackId).getJSONObject("data").toString();
    }

    @Test
    public void requestPermissionAnswersTheUsersChoice() throws Exception {
        String answer = "{\"method\":\"onRequestPermissionsResult Permission\",\"state\":";
        // The answer follows the first result, CAMERA's. Granted then denied gives true and "3",
        // denied then granted gives false and "2", and an empty result, as when the dialog is
        // dismissed, gives false and "2".
        assertEquals(answer + "true,\"code\":\"3\"}", requestPermission("1", PERMISSION_GRANTED, PERMISSION_DENIED));
        assertEquals(answer + "false,\"code\":\"2\"}", requestPermission("2", PERMISSION_DENIED, PERMISSION_GRANTED));
        assertEquals(answer + "false,\"code\":\"2\"}", requestPermission("3"));
    }

    @Test
    public void configAppOpensTheAppsDetails() throws Exception {
        // configApp answers without a data object and starts the app's details screen for the URI
        // "package:" plus the package name.
        assertNull(web.call("1", "CobreCam", "configApp", "{}"));
        Intent intent = web.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.dornebex.main", intent.getDataString());
    }
}
