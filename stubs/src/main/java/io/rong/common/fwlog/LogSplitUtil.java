/* Stand-in for the IM client's report log writer: one "key=value, ..." line to android.util.Log. */
package io.rong.common.fwlog;

import android.util.Log;

public class LogSplitUtil {
    /**
     * Pairs the "|"-separated keys with the values in order (a missing value shows as null) and
     * writes the line at the level: 2 or lower error, 3 warning, 4 info, higher debug.
     */
    public static void write(int level, String tag, String keys, Object... values) {
        String[] names = keys == null || keys.isEmpty() ? new String[0] : keys.split("\\|");
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                line.append(", ");
            }
            Object value = values != null && i < values.length ? values[i] : null;
            line.append(names[i]).append('=').append(value);
        }
        Log.println(priority(level), tag, line.toString());
    }

    private static int priority(int level) {
        if (level <= 2) {
            return Log.ERROR;
        }
        if (level == 3) {
            return Log.WARN;
        }
        return level == 4 ? Log.INFO : Log.DEBUG;
    }
}
