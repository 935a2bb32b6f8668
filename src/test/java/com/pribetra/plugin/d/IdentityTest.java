/*
 * Checks the static identity lookup a.a(context, false) against two sources: the telephony device
 * id and Settings.Secure.ANDROID_ID. The static field cachedIdentity is cleared by reflection at
 * the start and again before the last phase. The phases must run in order: with no source
 * answering, exception b is thrown. The Android id is then returned and kept even after the device
 * id becomes readable. Only once the cache is cleared does the device id win.
 */
package com.pribetra.plugin.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void firstSourceThatAnswersIsReturnedAndCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // The cache is a static field, so it outlives single calls; clearing it keeps an identity
        // from another test from being returned here.
        Field cache = a.class.getDeclaredField("cachedIdentity");
        cache.setAccessible(true);
        cache.set(null, null);

        // the device id is refused and there is no Android id: no source answers
        phone.setDeviceId("358240051111110");
        // The device id is set but permission to read phone state is refused, so that source gives
        // no answer.
        phone.setReadPhoneStatePermission(false);
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, null);
        try {
            a.a(context, false);
            fail("no source answered, yet an identity came back");
        } catch (com.pribetra.plugin.exception.b expected) {
        }

        // the refused device id is passed over for the Android id, which is then kept
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9e1c5b7a3f2d4c60");
        assertEquals("9e1c5b7a3f2d4c60", a.a(context, false));
        // Granting the permission now changes nothing, because the cached Android id is returned
        // before the sources are asked again.
        phone.setReadPhoneStatePermission(true);
        assertEquals("9e1c5b7a3f2d4c60", a.a(context, false));

        // asked afresh, the device id comes first
        cache.set(null, null);
        assertEquals("358240051111110", a.a(context, false));
    }
}
