/*
 * Holds the store link prefix used in share text, a developer page link, and the background
 * drawables whose index is the stored theme position.
 */
package five.star.collection.countdown.xmas.activity;

import five.star.collection.countdown.xmas.R;

public class AppConstants {

    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    static Integer[] backgroundImages = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4};
}
