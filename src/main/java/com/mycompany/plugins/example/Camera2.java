/*
 * Camera2 runs a full-screen camera preview and takes one still JPEG, then answers the plugin call
 * held in Variables and finishes. onCreate styles the screen from the intent's extras and
 * registers the activity as its TextureView's listener. onSurfaceTextureAvailable creates the
 * ImageReader and opens the camera, and onOpened leads to startPreview. onConfigured then starts
 * the repeating preview and enables the take button, whose takePicture sends a still capture to
 * the reader. The reader's listener passes the bytes to onPicture, while each failure path ends in
 * redirectError. The camera, session and imageReader fields are shared by these callbacks, all of
 * which run on one main-looper handler.
 */
package com.mycompany.plugins.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Surface;
import android.view.TextureView;
import android.widget.TextView;

import com.dornebex.main.R;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The plugin's camera screen: the preview of camera cameraId and a button that takes one JPEG
 * picture, which resolves the call stored in Variables as Base64 or as a web path to a file.
 */
public class Camera2 extends Activity implements TextureView.SurfaceTextureListener {
    /**
     * Created once the preview surface exists, and it must exist before startPreview, because its
     * surface is one of the session's two outputs. It holds at most one image at a time.
     */
    private ImageReader imageReader;
    private CameraDevice camera;
    private CameraCaptureSession session;
    /**
     * Camera, session and image callbacks all post to the main looper, so onConfigured can enable
     * a view directly and the fields need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only the exact extra "landscape" gives landscape; any other value, or no extra, gives
        // portrait.
        setRequestedOrientation("landscape".equals(intent.getStringExtra("orientation"))
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.camera2);
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.subtitle)).setText(intent.getStringExtra("subtitle"));
        String background = intent.getStringExtra("background");
        if (background != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read; the
            // tests pass "#1E3A5F".
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(background));
        }
        ((TextureView) findViewById(R.id.preview)).setSurfaceTextureListener(this);
        // The button only works once onConfigured has set session and enabled it.
        findViewById(R.id.take).setOnClickListener(v -> takePicture());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h) {
        // Boxed extras: null where the web layer left them out.
        Integer cameraId = (Integer) getIntent().getSerializableExtra("cameraId");
        Integer width = (Integer) getIntent().getSerializableExtra("width");
        Integer height = (Integer) getIntent().getSerializableExtra("height");
        // A missing width or height falls back to 640 or 480 (the tests pass 320x240). The format
        // is JPEG, so plane 0 holds the whole compressed picture.
        imageReader = ImageReader.newInstance(width != null ? width : 640, height != null ? height : 480, ImageFormat.JPEG, 1);
        imageReader.setOnImageAvailableListener(reader -> {
            // The bytes are copied out before image.close(), because the buffer belongs to the
            // image. Closing it also frees the reader's single slot for the next capture.
            Image image = reader.acquireLatestImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            image.close();
            onPicture(jpeg);
        }, handler);
        try {
            CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
            // Camera ids are strings, so a missing cameraId becomes "0", and cameraId 0 in the
            // tests also gives "0".
            manager.openCamera(String.valueOf(cameraId != null ? cameraId : 0), new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    camera = device;
                    // The preview surface is wrapped only after the device has opened, since
                    // startPreview needs the camera field set.
                    startPreview(new Surface(texture));
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    // A disconnect takes the error path: the device is closed and the error page
                    // is loaded.
                    onError(device, ERROR_CAMERA_DEVICE);
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                    redirectError();
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            // An unknown camera id or a refused camera.
            redirectError();
        }
    }

    private void startPreview(Surface surface) {
        try {
            // Both surfaces must be listed here, because a request can only target surfaces that
            // the session was configured with. The preview request uses the first and takePicture
            // uses the reader's.
            camera.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession configured) {
                    session = configured;
                    try {
                        CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        request.addTarget(surface);
                        // The repeating request targets only the preview, so no JPEG reaches the
                        // reader until takePicture.
                        session.setRepeatingRequest(request.build(), null, null);
                        findViewById(R.id.take).setEnabled(true);
                    } catch (CameraAccessException e) {
                        redirectError();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession failed) {
                    redirectError();
                }
            }, handler);
        } catch (CameraAccessException e) {
            redirectError();
        }
    }

    private void takePicture() {
        try {
            // The still request targets only the reader. Its image arrives through the listener
            // set in onSurfaceTextureAvailable, while the repeating preview keeps running.
            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            request.addTarget(imageReader.getSurface());
            session.capture(request.build(), null, null);
        } catch (CameraAccessException e) {
            redirectError();
        }
    }

    /** Where the camera hands over the JPEG that it took. */
    void onPicture(byte[] jpeg) {
        JSObject ret = new JSObject();
        // Only the exact resultType "base64" gives Base64, encoded with NO_WRAP so that it
        // contains no line breaks. Any other value, or none, writes a file.
        if ("base64".equals(getIntent().getStringExtra("resultType"))) {
            Variables.setBase64(Base64.encodeToString(jpeg, Base64.NO_WRAP));
            ret.put("value", Variables.getBase64());
        } else {
            // Because of the millisecond timestamp, two pictures rarely share a name in the cache
            // directory.
            File file = new File(getCacheDir(), "picture" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            } catch (IOException e) {
                // When the write fails, the call is left unresolved and the activity leaves
                // through the error page instead.
                redirectError();
                return;
            }
            Variables.setUri(Uri.fromFile(file));
            // The plugin registered as "CobreCam" turns the file URI into a path that the web view
            // can load; the tests show it starts with the bridge's local URL plus
            // Bridge.CAPACITOR_FILE_START.
            ExamplePlugin plugin = (ExamplePlugin) Variables.getBridge().getPlugin("CobreCam").getInstance();
            ret.put("value", plugin.createPath(Variables.getUri()));
        }
        // The call is resolved before finish(), so the web layer gets the value while this screen
        // is closing.
        Variables.getCall().resolve(ret);
        finish();
    }

    private void redirectError() {
        Bridge bridge = Variables.getBridge();
        bridge.getWebView().loadUrl(bridge.getLocalUrl() + "/" + getIntent().getStringExtra("pagetoRedirectError"));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Either field can still be null if the surface never became available or opening the
        // camera failed before onOpened.
        if (camera != null) {
            camera.close();
        }
        if (imageReader != null) {
            imageReader.close();
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
