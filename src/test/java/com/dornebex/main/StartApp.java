/*
 * Runs the app under Robolectric as a manual driver. It feeds a file of bridge messages through
 * WebLayer and prints each answer.
 */
package com.dornebex.main;

import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start, not a test: grants -Dgrant's permissions and posts each line of -Dmessages to androidBridge. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // -Dgrant is a comma-separated list of permission names such as android.permission.CAMERA.
        // They are granted before MainActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(System.getProperty("grant", "").split(","));
        WebLayer web = new WebLayer();
        // -Dmessages must name a file. Without it, Paths.get receives null and throws.
        for (String message : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            web.send(message);
            // Each line must be a full JSON bridge message with a callbackId. The answer prints as
            // null when none arrives within about 10 s.
            System.out.println(message + "\n  -> " + web.answer(new JSONObject(message).getString("callbackId")));
        }
    }
}
