/* Stand-in for the IM client's preferences helper. */
package io.rong.imlib.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static SharedPreferences get(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
