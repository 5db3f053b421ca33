package com.galriren.ingamelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The emulator checks and phone getters on a real phone of today (Android 15): the serial reads
 * "unknown" to apps, and the IMEI is refused even with READ_PHONE_STATE granted.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowTelephonyManager phone;

    @Before
    public void realPhone() {
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimOperatorName("Docomo");
        phone.setReadPhoneStatePermission(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The getters keep what the first one read in this process.
        for (String field : new String[]{"imei", "imsi", "iccid", "mnc", "phoneNumber", "operatorName", "operatorType"}) {
            ReflectionHelpers.setStaticField(DeviceUtil.class, field, null);
        }
    }

    @After
    public void readableAgain() {
        phone.setReadPhoneStatePermission(true);
    }

    @Test
    public void aRealPhoneIsNoEmulator() {
        assertFalse(DeviceUtil.isEmulatorBySerial(app));
        assertFalse(DeviceUtil.isEmulatorByImei(app));
    }

    @Test
    public void phoneGettersGiveWhatThePhoneLetsAppsRead() {
        assertEquals("Docomo", DeviceUtil.getOperatorName(app));
        assertEquals("", DeviceUtil.getDeviceImei(app));
    }
}
