/*
 * Thin wrapper over preferences supplied by the caller; it holds no keys or defaults of its own.
 */
package leo.daily.horoscopes.utils;

import android.content.SharedPreferences;

/**
 * Reads the app's settings from the preferences it is given.
 */
public class PrefMgr {
    private final SharedPreferences preferences;

    public PrefMgr(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int getInt(String key, int defValue) {
        // Returns defValue when the key is absent.
        return preferences.getInt(key, defValue);
    }
}
