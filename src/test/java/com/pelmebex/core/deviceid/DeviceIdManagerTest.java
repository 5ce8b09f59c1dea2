/*
 * Clears the device id in SysInfo, asks DeviceIdManager for one and waits until the requests
 * against the ServerRule server fill it in; the server's device table must then hold exactly that
 * one id.
 */
package com.pelmebex.core.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import com.pelmebex.core.util.SysInfo;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.ServerRule;

/**
 * Device registration at start: server time, then the signed activation; the id the server
 * gives is kept for the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    /**
     * Starts the shared server once for the class, before the per-test rule runs.
     */
    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule public ServerRule server = new ServerRule();

    @Test
    public void theServerGivesTheDeviceAnId() throws Exception {
        // Starting empty means the wait below can only pass once a reply sets the id.
        SysInfo.serverGeneratedDeviceId = "";
        DeviceIdManager.getInstance().requestDeviceId();

        assertTrue(ServerRule.await(() -> !TextUtils.isEmpty(SysInfo.serverGeneratedDeviceId)));
        assertEquals(1, server.state().devices.size());
        assertTrue(server.state().devices.containsKey(SysInfo.serverGeneratedDeviceId));
    }
}
