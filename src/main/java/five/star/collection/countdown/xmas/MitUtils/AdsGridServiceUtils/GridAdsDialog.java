/*
 * Shows an exit dialog that cannot be cancelled and, when AdsRequestCheck allows it, fills the
 * dialog's grid with app entries fetched from a remote service. show() inflates the dialog, keeps
 * the grid and text views in fields, resets adItems and then starts fetchGridAds. Volley later
 * calls back into parseAdsResponse, which fills adItems and calls showGrid, so the fields set by
 * show() must already exist when that callback arrives. Separate POSTs, whose results nothing
 * waits for, report the first fetch after install and each grid click, all to endpoints appended
 * to baseUrl.
 */
package five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import five.star.collection.countdown.xmas.MitUtils.StoreLauncher;
import five.star.collection.countdown.xmas.MitUtils.LoadMakSekure;
import five.star.collection.countdown.xmas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridAdsDialog {
    private static String installPrefKey = "install_pref";
    LinearLayout adsTextLayout;
    /**
     * Stays 0 until a response with a "success" field is parsed; showGrid only shows entries when
     * it is 1.
     */
    private int successCode = 0;
    private String responseText = "";
    private ArrayList<AdItem> adItems;
    /**
     * Read by the click-report request when Volley builds its form body, which happens after
     * reportClick has returned.
     */
    private String clickedPackage = "";
    /**
     * Prefix from adsService to which each endpoint file name is appended, e.g. baseUrl +
     * "getad.php".
     */
    private String baseUrl = "";
    private Activity activity;
    private LoadMakSekure adsService;
    private GridView gridView;

    public GridAdsDialog(Activity activity) {
        this.activity = activity;
        adsService = new LoadMakSekure(this.activity);
        baseUrl = adsService.MitAdsService();
    }

    private void fetchGridAds() {
        // isFirstRun returns false only when the install flag was not yet stored, and it stores
        // the flag at that moment, so the download report goes out on the first fetch after
        // install; later calls find the flag and return true.
        if (!isFirstRun()) {
            reportDownload();
        }
        // The grid request is sent on every fetch, whether or not a download report was sent.
        requestGridAds();
    }

    private void parseAdsResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws if "success" is missing or not numeric, which skips straight to
            // showGrid with successCode left unchanged.
            successCode = jsonObject.getInt("success");
            if (successCode == 1) {
                JSONArray data = jsonObject.getJSONArray("data");
                // Each element must carry app_name, package_name and app_icon; a missing one
                // throws and ends the loop, but entries added before it stay, e.g. if the third
                // element lacks app_icon the grid still shows the first two.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jo = data.getJSONObject(i);
                    String appName = jo.getString("app_name");
                    String packageName = jo.getString("package_name");
                    String iconUrl = jo.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(iconUrl);
                    adItems.add(item);
                    // The same list object is passed on every iteration, so after the loop AdItem
                    // holds the full list.
                    AdItem.setItems(adItems);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both a successful parse and a parse failure, so showGrid itself decides
        // whether anything is shown.
        showGrid();
    }

    // Returns whether the install flag was already stored; stores it when it was not.
    private boolean isFirstRun() {
        // The file is named after the app package, so the flag lives once per install.
        SharedPreferences installPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean value = installPref.getBoolean(installPrefKey, false);
        if (!value)
            installPref.edit().putBoolean(installPrefKey, true).apply();
        return value;
    }

    private void requestGridAds() {
        try {
            // The fields from getParams are sent as a form-encoded POST body, matching the content
            // type returned below.
            String url = baseUrl + "getad.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAdsResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only a log entry is written; parseAdsResponse
                    // and showGrid never run, so the grid keeps the visibility its layout gives
                    // it.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packagename", activity.getPackageName());
                    params.put("adtype", "3");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Volley delivers the listener callbacks on the main thread, which lets
            // parseAdsResponse and showGrid change views directly.
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGrid() {
        // Needs a successful response with at least one entry; an empty data array leaves the grid
        // and text untouched.
        boolean canShowAds = successCode == 1 && adItems.size() > 0;
        if (canShowAds && gridView != null) {
            gridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            AdGridAdapter adGridAdapter = new AdGridAdapter(activity, R.layout.ads_griditem, adItems);
            gridView.setAdapter(adGridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same adItems list the adapter was built from, so the
                    // tapped cell maps to its package.
                    String packageName = adItems.get(position).getPackageName();
                    // The click is reported before the store is opened, and opening does not wait
                    // for the report's reply.
                    reportClick(packageName);
                    StoreLauncher.open(activity, packageName);
                }
            });
        }
    }

    private void reportDownload() {
        try {
            String url = baseUrl + "updatedownloadcount.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            responseText = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("packagename", activity.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        final Dialog onbackDialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, as Android requires.
        onbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.layout_onbackdialog, null);
        ImageView noButton = v.findViewById(R.id.btn_no_backadsdialog);
        ImageView yesButton = v.findViewById(R.id.btn_yes_backadsdialog);
        adsTextLayout = v.findViewById(R.id.layout_adstext);
        gridView = v.findViewById(R.id.ads_gridview);
        onbackDialog.setContentView(v);
        // Neither the back key nor a tap outside closes the dialog, so only the two buttons do.
        onbackDialog.setCancelable(false);
        onbackDialog.setCanceledOnTouchOutside(false);
        onbackDialog.show();

        // The window attributes are changed after show(): the current ones are copied, the width
        // is set to fill the screen and the height to fit the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = onbackDialog.getWindow();
        assert window != null;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // A fresh list for each show() keeps entries from an earlier show from being added a
        // second time.
        adItems = new ArrayList<>();
        // When the check fails the grid is never filled and the dialog offers only the two
        // buttons.
        if (AdsRequestCheck.isAllowed()) {
            fetchGridAds();
        }
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onbackDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The yes button closes the dialog first and then finishes the host activity.
                onbackDialog.dismiss();
                activity.finish();
            }
        });
    }

    public void reportClick(final String clickedAppPackage) {
        // Kept in a field because getParams reads it only when Volley builds the request body.
        this.clickedPackage = clickedAppPackage;
        try {
            String url = baseUrl + "updatecount.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            responseText = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The server receives both the package of the app showing the dialog and the
                    // package that was clicked.
                    params.put("frompackagename", activity.getPackageName());
                    params.put("clickedpackagename", clickedPackage);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
