/*
 * Resolves one identity string for the device by trying each IdentitySource constant in
 * declaration order, and keeps the first success in a static field for every later call. It also
 * offers a permission check that throws SecurityException when the app lacks the named permission.
 */
package com.pribetra.plugin.d;

import android.content.Context;
import android.content.pm.PackageManager;

public class a {

    private static volatile String cachedIdentity;

    // Asks each source in turn and caches the first value it returns.
    public static String a(Context context, boolean isRefresh) throws com.pribetra.plugin.exception.b {
        // Double-checked locking: the unlocked volatile read lets later calls return without
        // taking the lock, and the second read inside the lock stops two threads from both running
        // the sources.
        String identity = cachedIdentity;
        if (identity == null) {
            synchronized (a.class) {
                identity = cachedIdentity;
                if (identity == null) {
                    for (IdentitySource source : IdentitySource.values()) {
                        try {
                            identity = source.identity(context);
                            cachedIdentity = identity;
                        } catch (com.pribetra.plugin.exception.b e) {
                            identity = null;
                        }
                        // A source that throws or returns null falls through to the next one.
                        if (identity != null) return identity;
                    }
                    // Reached only when every source threw or returned null.
                    throw new com.pribetra.plugin.exception.b();
                }
            }
        }
        return identity;
    }

    static void requirePermission(Context context, String permission) {
        if (context.getPackageManager().checkPermission(permission, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission " + permission + " is required");
        }
    }
}
