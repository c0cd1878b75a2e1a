/*
 * Checks that MainActivity, started through WebLayer, registers the three plugins
 * CobreAnalyticsPlugin, CobreCam and CobreFacebookAnalytics, looked up by name on its bridge.
 */
package com.dornebex.main;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsTheBridgeWithTheThreePlugins() {
        WebLayer web = new WebLayer();
        assertNotNull(web.bridge.getPlugin("CobreAnalyticsPlugin"));
        assertNotNull(web.bridge.getPlugin("CobreCam"));
        assertNotNull(web.bridge.getPlugin("CobreFacebookAnalytics"));
    }
}
