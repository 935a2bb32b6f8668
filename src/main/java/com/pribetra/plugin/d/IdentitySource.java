package com.pribetra.plugin.d;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

// The device identity sources, asked by a.a in the order values() gives.
enum IdentitySource {

    // The phone's device id (IMEI / MEID); needs READ_PHONE_STATE.
    DEVICE_ID {
        @Override
        String identity(Context context) throws com.pribetra.plugin.exception.b {
            try {
                // A missing permission ends as b through the SecurityException below.
                a.requirePermission(context, Manifest.permission.READ_PHONE_STATE);
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A null manager or an empty id both end as b in answer.
                return answer(tm == null ? null : tm.getDeviceId());
            } catch (SecurityException e) {
                // A SecurityException is turned into b, so callers catch one exception type.
                throw new com.pribetra.plugin.exception.b();
            }
        }
    },

    // The Android id of this device and user.
    ANDROID_ID {
        @Override
        String identity(Context context) throws com.pribetra.plugin.exception.b {
            return answer(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    };

    /**
     * Either returns a non-empty identity or throws b. Never returns null or empty.
     */
    abstract String identity(Context context) throws com.pribetra.plugin.exception.b;

    /**
     * Null and empty both count as no identity.
     */
    private static String answer(String identity) throws com.pribetra.plugin.exception.b {
        if (TextUtils.isEmpty(identity)) throw new com.pribetra.plugin.exception.b();
        return identity;
    }
}
