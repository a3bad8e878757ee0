/*
 * Full-screen picker that shows the background images in a grid; tapping one stores its position
 * under PrefsHelper.themeKey and closes the screen, and MainActivity picks up the new value in
 * onResume. When the isAdVisible resource is true, an interstitial is loaded at creation and shown
 * on back, from both the on-screen button and the system key, and closing it finishes the
 * activity. A banner is loaded only if a network is active at creation.
 */
package five.star.collection.countdown.xmas.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import five.star.collection.countdown.xmas.R;

public class GridWallpapers extends Activity {

    /**
     * Always constructed in onCreate, even with ads off; with no ad loaded, isLoaded() stays false
     * and back simply finishes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Read by the adapter to size each cell at half the screen height.
     */
    int screenWidth;
    int screenHeight;
    AdView adView;

    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void setupViews() {
        ImageButton backBtn = findViewById(R.id.btn_back_grid);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed so the button and the system back key behave alike.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
            }
        });
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new WallpaperAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The grid position is stored directly as the theme index, so it has to stay in
                // step with the order of AppConstants.backgroundImages.
                PrefsHelper.setValue(getApplicationContext(), PrefsHelper.themeKey, position);
                finish();
            }
        });
    }

    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // A null active network counts as offline, and a connection still being set up counts as
        // online.
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_grid_wallpapers);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        interstitialAd = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad is what ends the screen when back was pressed while an ad was
                    // loaded; a new ad is then requested.
                    finish();
                    requestInterstitial();
                }
            });
            requestInterstitial();
        }
        // The back button listener set up here reads interstitialAd, so the ad object is created
        // first.
        setupViews();
        adView = findViewById(R.id.adView);
        // The online state is checked once here; the banner is not retried if the network comes up
        // later.
        if (isOnline()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequestBanner = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequestBanner);
        }
    }

    public class WallpaperAdapter extends BaseAdapter {
        private Context context;

        public WallpaperAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            // One cell per background, which is four with the current array.
            return AppConstants.backgroundImages.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Recycled views already carry their size, scale type and padding, so only the image
            // is set on them.
            if (convertView == null) {
                imageView = new ImageView(context);
                // Each cell is half the screen height, e.g. 960 px on a screen 1920 px tall, so
                // about two rows fit on screen.
                imageView.setLayoutParams(new GridView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenHeight / 2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(3, 3, 3, 3);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(AppConstants.backgroundImages[position]);
            return imageView;
        }
    }

}
