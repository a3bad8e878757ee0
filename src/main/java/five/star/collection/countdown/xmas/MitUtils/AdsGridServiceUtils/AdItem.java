/*
 * Plain holder that AdLoader.parse fills from one element of the service's data array, one setter
 * per JSON field.
 */
package five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One app that the ad service offers: its name, package and icon URL.
 */
public class AdItem {
    // The latest list that the ad service answered with.
    private static ArrayList<AdItem> items;
    private String appName;
    private String packageName;
    private String iconUrl;

    /**
     * Replaces the one list shared by the class; the caller's list object itself is kept, so later
     * changes to it show through.
     */
    public static void setItems(ArrayList<AdItem> adItems) {
        items = adItems;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
