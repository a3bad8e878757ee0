/*
 * The constructor reads the base URL once and posts getad.php at once. The parsed answer or a
 * failure reaches the activity later, through Volley's main-thread delivery, and never inside the
 * constructor. trackClick goes to the same base URL through the same post helper but sets no
 * listeners.
 */
package five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import five.star.collection.countdown.xmas.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad service for other apps as soon as it is created, and hands them to the activity,
 * which implements AdsCallback: the items, or null when there are none or the request fails.
 */
public class AdLoader {
    private Activity activity;
    private String baseUrl;

    public interface AdsCallback {
        void onAdsLoaded(ArrayList<AdItem> items);
    }

    public AdLoader(Activity activity) {
        this.activity = activity;
        baseUrl = new LoadMakSekure(activity).MitAdsService();
        Map<String, String> params = new HashMap<String, String>();
        params.put("packagename", activity.getPackageName());
        params.put("adtype", "3");
        post("getad.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((AdsCallback) AdLoader.this.activity).onAdsLoaded(parse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null, which logs as "==>null".
                Log.e("Error Grid Ads", "==>" + error.getMessage());
                ((AdsCallback) AdLoader.this.activity).onAdsLoaded(null);
            }
        });
    }

    /**
     * {"success":1,"data":[a,b]} gives two items in answer order, and "success":0 gives an empty
     * array and so null. Text that is not JSON, or lacks "success", ends in the catch. If the
     * second element lacks "app_icon", the first item is already added and a list of one is
     * returned.
     */
    private static ArrayList<AdItem> parse(String response) {
        ArrayList<AdItem> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getInt("success") == 1 ? jsonObject.getJSONArray("data") : new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                AdItem item = new AdItem();
                item.setAppName(jo.getString("app_name"));
                item.setPackageName(jo.getString("package_name"));
                item.setIconUrl(jo.getString("app_icon"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null rather than an empty list, so an empty answer, a non-success answer and unreadable
        // JSON reach onAdsLoaded just as a network error does.
        return items.isEmpty() ? null : items;
    }

    // Reports a tap on an offered app, with the same form fields as GridAdsDialog.reportClick.
    public void trackClick(String clickedPackage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("frompackagename", activity.getPackageName());
        params.put("clickedpackagename", clickedPackage);
        // No listeners: the report is sent, and neither its answer nor its failure is looked at.
        post("updatecount.php", params, null, null);
    }

    private void post(String endpoint, final Map<String, String> params,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST,
                baseUrl + endpoint, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these fields as the POST body; params is final so this
                // subclass can return it.
                return params;
            }
        });
    }
}
