/*
 * Robolectric tests call CobreAnalyticsPlugin through WebLayer as the web layer would. They then
 * read what the FirebaseAnalytics stub wrote to ShadowLog to check which event parameters and user
 * properties reached it. Each test instance builds its own WebLayer, and with it a new
 * MainActivity and bridge.
 */
package com.cyririx.plugins.cobreanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornebex.main.WebLayer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CobreAnalyticsPluginTest {
    /**
     * These are the parameter keys that every logged event must carry, space-separated for split("
     * "). Keys the web left out must still appear with an empty value.
     */
    private static final String KEYS = "eventAction eventCategory screenName platform deviceUUID appVersion customerCode"
            + " details enrollmentId txType paymentMethod bankName commercialPartner txValue eventDateTime httpRequest"
            + " relativeRoute errorCode errorMessage httpResponse";

    private final WebLayer web = new WebLayer();

    /** What the FirebaseAnalytics stand-in logged, a line each. */
    private static String logged() {
        StringBuilder lines = new StringBuilder();
        // Only entries under the stub's tag are read, so other logging does not disturb the exact
        // comparisons.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    @Test
    public void setEventParamsTagLogsTheFixedKeys() throws Exception {
        JSONObject data = web.call("1", "CobreAnalyticsPlugin", "setEventParamsTag",
                "{\"name\":\"login\",\"parameters\":{\"eventAction\":\"tap\",\"txValue\":\"150\",\"unknown\":\"x\"}}");
        assertEquals(200, data.getInt("response"));
        // Turning newlines into spaces makes the trailing "\n" the space that closes the last
        // pair, e.g. "httpResponse=\n" becomes " httpResponse= ", which the check below needs.
        String event = logged().replace('\n', ' ');
        assertTrue(event, event.startsWith("event login "));
        for (String key : KEYS.split(" ")) {
            // Only eventAction and txValue were sent, so e.g. " eventAction=tap " and "
            // txValue=150 " are expected while every other key is expected as " bankName= ".
            String value = key.equals("eventAction") ? "tap" : key.equals("txValue") ? "150" : "";
            assertTrue(key, event.contains(" " + key + "=" + value + " "));
        }
        // The sent key "unknown" is not one of the fixed keys and must be dropped.
        assertFalse(event.contains("unknown"));
    }

    @Test
    public void setEventParamsTagWithoutParametersAnswers500() throws Exception {
        JSONObject data = web.call("1", "CobreAnalyticsPlugin", "setEventParamsTag", "{\"name\":\"login\"}");
        // Options without "parameters" must answer 500 with an error and log no event at all.
        assertEquals(500, data.getInt("response"));
        assertTrue(data.has("error"));
        assertEquals("", logged());
    }

    @Test
    public void setUserPropertySetsTheFourProperties() throws Exception {
        web.call("1", "CobreAnalyticsPlugin", "setUserProperty",
                "{\"userID\":\"7\",\"userEmail\":\"a@b.co\",\"userMobileNumber\":\"300\",\"userDocumentType\":\"CC\"}");
        // All four properties must be logged in exactly this order.
        assertEquals("user property userID=7\nuser property userEmail=a@b.co\n"
                + "user property userMobileNumber=300\nuser property userDocumentType=CC\n", logged());
    }
}
