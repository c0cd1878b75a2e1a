/*
 * Robolectric tests open Camera2 the way the app does: CobreCam's camera method is sent through
 * WebLayer, and the intent it starts is used to build the activity. The test fires the surface
 * callback itself and idles the looper so that the camera opens. It then clicks take and hands
 * fixed bytes to onPicture in place of the ImageReader, reading the plugin call's answer. The
 * tests cover Base64 and file results, orientation, a missing permission and a camera that cannot
 * open.
 */
package com.mycompany.plugins.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import com.dornebex.main.R;
import com.dornebex.main.WebLayer;
import com.getcapacitor.Bridge;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class Camera2Test {
    /**
     * Fixed bytes that each test expects back unchanged, either decoded from Base64 or read from
     * the written file.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    private static final String OPTIONS = "{\"cameraId\":0,\"width\":320,\"height\":240,\"resultType\":\"%s\","
            + "\"orientation\":\"%s\",\"title\":\"Documento\",\"subtitle\":\"Frente\",\"background\":\"#1E3A5F\","
            + "\"pagetoRedirectError\":\"error\"}";

    private final WebLayer web = new WebLayer();

    /** Starts Camera2 through the plugin with CAMERA granted, and gives it its preview's surface. */
    private Camera2 openCamera(String resultType, String orientation, boolean cameraExists) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before sending, because without CAMERA the plugin answers "2" and starts no
        // activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        if (cameraExists) {
            // Camera "0" matches cameraId 0, which Camera2 turns into the id "0". Leaving it out
            // makes openCamera fail and go to the error page.
            shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                    .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        }
        web.send("1", "CobreCam", "camera", String.format(OPTIONS, resultType, orientation));
        Intent intent = web.started();
        // The width travels as a boxed Integer, which is what Camera2 reads back with
        // getSerializableExtra.
        assertEquals(320, intent.getSerializableExtra("width"));
        Camera2 camera = Robolectric.buildActivity(Camera2.class, intent).setup().get();
        assertEquals("Documento", ((TextView) camera.findViewById(R.id.title)).getText().toString());
        assertEquals("Frente", ((TextView) camera.findViewById(R.id.subtitle)).getText().toString());
        TextureView preview = camera.findViewById(R.id.preview);
        // The test calls the listener itself with a new SurfaceTexture, so Camera2 creates its
        // reader and opens the camera at this point.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // Idling runs the callbacks posted to Camera2's main-looper handler: onOpened, then
        // onConfigured, which enables take, or onError, which loads the error page.
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /** Takes the picture: the test hands over the JPEG where the camera would. */
    private String takePicture(Camera2 camera) throws Exception {
        View take = camera.findViewById(R.id.take);
        // take being enabled proves that onConfigured ran; the click runs takePicture.
        assertTrue(take.isEnabled() && take.performClick());
        // The bytes go straight to onPicture, where the ImageReader's listener would pass them.
        camera.onPicture(JPEG);
        assertTrue(camera.isFinishing());
        // The answer is read for "1", the callbackId that openCamera sent.
        return web.answer("1").getJSONObject("data").getString("value");
    }

    @Test
    public void withoutCameraPermissionAnswers2() throws Exception {
        // Without CAMERA granted, the answer's value is "2" and no activity is started.
        assertEquals("2", web.call("1", "CobreCam", "camera", String.format(OPTIONS, "base64", "portrait")).getString("value"));
        assertNull(shadowOf(web.activity).getNextStartedActivity());
    }

    @Test
    public void answersThePictureInBase64() throws Exception {
        Camera2 camera = openCamera("base64", "portrait", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, camera.getRequestedOrientation());
        assertArrayEquals(JPEG, Base64.decode(takePicture(camera), Base64.DEFAULT));
    }

    @Test
    public void answersAWebPathToThePicture() throws Exception {
        Camera2 camera = openCamera("uri", "landscape", true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, camera.getRequestedOrientation());
        String path = takePicture(camera);
        // The rest of the path after this prefix is the picture file's absolute path in the cache
        // directory.
        String prefix = web.bridge.getLocalUrl() + Bridge.CAPACITOR_FILE_START;
        assertTrue(path, path.startsWith(prefix));
        assertArrayEquals(JPEG, Files.readAllBytes(new File(path.substring(prefix.length())).toPath()));
    }

    @Test
    public void aCameraThatFailsToOpenGoesToTheErrorPage() throws Exception {
        Camera2 camera = openCamera("base64", "portrait", false);
        assertEquals("http://localhost/error", shadowOf(web.bridge.getWebView()).getLastLoadedUrl());
        assertTrue(camera.isFinishing());
    }
}
