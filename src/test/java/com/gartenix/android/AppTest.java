/*
 * Launches the app through AppHost and checks that both method channels answer. The plugin channel
 * reports the platform version and notImplemented for an unknown method; the Orb channel hands a
 * launch deep link to the first getDeepLinkUri call only, and returns null afterwards or when no
 * link was given.
 */
package com.gartenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowVpnBuilder.class)
public class AppTest {
    @Test
    public void appStartsAndBothChannelsAnswer() {
        AppHost host = AppHost.launch(null);
        // The expected text is "Android " followed by the version release string of the emulated
        // device.
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, host.call("bossvpn", "getPlatformVersion", null).value);
        assertEquals("notImplemented", host.call("bossvpn", "noSuchMethod", null).kind);
        AppHost.Reply deepLink = host.call("com.gartenix/Orb", "getDeepLinkUri", null);
        assertEquals("success", deepLink.kind);
        assertNull(deepLink.value);
    }

    @Test
    public void deepLinkIsHandedOverOnce() {
        AppHost host = AppHost.launch("gartenix://connect?server=de1");
        assertEquals("gartenix://connect?server=de1", host.call("com.gartenix/Orb", "getDeepLinkUri", null).value);
        // The second call gets null because the link was already handed over.
        assertNull(host.call("com.gartenix/Orb", "getDeepLinkUri", null).value);
    }
}
