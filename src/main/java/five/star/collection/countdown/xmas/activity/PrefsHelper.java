/*
 * Every call fetches the private countdown_prefs file anew, and the overload is chosen by the type
 * of the default or value. Setters use apply, which updates the in-memory copy at once and writes
 * to disk later, so a read straight after a write already sees it. A key must be read with the
 * type it was written with, or the SharedPreferences getter throws ClassCastException.
 */
package five.star.collection.countdown.xmas.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store: the theme index, the snow and sound switches and the countdown
 * date, read by the main screen and written by the settings and wallpaper screens.
 */
public class PrefsHelper {

    /**
     * Holds an int index, 0 to 3 in the tests.
     */
    public static final String themeKey = "theme";
    public static final String snowfallKey = "snowfall";
    public static final String musicKey = "music";
    public static final String customDateKey = "custom_date";
    public static final String eventDateKey = "event_date";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("countdown_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getValue(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
