/*
 * Checks under Robolectric that UPreferences.getLong gives -1 for a key never stored and the
 * stored value after putLong.
 */
package com.galriren.ingamelibrary.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UPreferencesTest {
    @Test
    public void getLongIsMinusOneWhenUnsetAndAgainAfterClearAll() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1L, UPreferences.getLong(context, "TOKEN_FAILURE_TIME"));

        UPreferences.putLong(context, "TOKEN_FAILURE_TIME", 1700000000000L);
        assertEquals(1700000000000L, UPreferences.getLong(context, "TOKEN_FAILURE_TIME"));

        // After clearAll the key reads as unset again, so getLong falls back to -1 rather than the
        // old millis.
        UPreferences.clearAll(context);
        assertEquals(-1L, UPreferences.getLong(context, "TOKEN_FAILURE_TIME"));
    }
}
