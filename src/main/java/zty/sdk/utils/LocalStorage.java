/*
 * Stores long values in a private preferences file and reports whether a key exists. Each
 * getInstance call builds a new wrapper over the same file, so all instances see the same data.
 */
package zty.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values the SDK keeps between runs, in the app's preferences. */
public class LocalStorage {
    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        preferences = context.getSharedPreferences("zty_sdk_storage", Context.MODE_PRIVATE);
    }

    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context);
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Gives 0 for a missing key; use hasKey to tell a missing key from a stored zero.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }
}
