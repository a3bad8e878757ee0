/*
 * Settings screen that shows and stores the countdown target date and the snowfall and music
 * switches, and lists promoted apps in a grid. onCreate goes fullscreen, binds views through
 * initViews, which also sets both switches from stored flags, and then chooses which date to
 * display. onClick sends every tap to one handler by view id: it opens the wallpaper grid, closes
 * the screen, shows a date picker whose result is stored, or writes a switch state. onAdsLoaded
 * makes the ad area visible and turns each grid tap into a click track followed by a store launch.
 */
package five.star.collection.countdown.xmas.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils.AdItem;
import five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils.AdLoader;
import five.star.collection.countdown.xmas.MitUtils.StoreLauncher;
import five.star.collection.countdown.xmas.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implementing both the click listener and the ads callback lets this one instance handle all taps
 * and receive the ad list.
 */
public class settting extends AppCompatActivity implements View.OnClickListener, AdLoader.AdsCallback {


    ImageButton backButton;

    TextView datePickerText;
    TextView inDateText;
    String countdownDate;
    /**
     * Kept so the anonymous listeners in the date picker and the ad grid can pass the activity as
     * their context; it is assigned in onCreate before any listener is registered.
     */
    Activity hostActivity;

    TextView snowText, soundText, headerText;
    TextView wallButton;
    Switch snowSwitch, soundSwitch;

    LinearLayout adsViewLayout, adsTextLayout;
    GridView adsGridView;
    AdLoader adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settting);
        hostActivity = this;
        // Must run before the date text is set below, because inDateText is only found inside
        // initViews.
        initViews();

        // The stored event date is read only when the custom-date flag is true; the fallback
        // string on the read also covers a set flag with no stored date.
        if (PrefsHelper.getValue(this, PrefsHelper.customDateKey, false)) {
            countdownDate = PrefsHelper.getValue(this, PrefsHelper.eventDateKey, "2018-12-25");
        } else {
            countdownDate = "2018-12-25";
        }
        inDateText.setText(countdownDate);

        // The item click handler in onAdsLoaded calls trackClick on this field, so it has to be
        // assigned before any ad tap.
        adsHelper = new AdLoader(hostActivity);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    private void initViews() {
        adsTextLayout = findViewById(R.id.layout_adstext);
        adsViewLayout = findViewById(R.id.layout_adsview_setting);
        adsGridView = findViewById(R.id.ads_gridview);

        wallButton = findViewById(R.id.btnWall);
        headerText = findViewById(R.id.txt_header);
        snowText = findViewById(R.id.txt_Snow);
        soundText = findViewById(R.id.txt_Sound);
        snowSwitch = findViewById(R.id.snow);
        soundSwitch = findViewById(R.id.sound);
        backButton = findViewById(R.id.btn_back);

        wallButton.setOnClickListener(this);
        snowSwitch.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        backButton.setOnClickListener(this);

        datePickerText = findViewById(R.id.datepicker);
        datePickerText.setOnClickListener(this);
        inDateText = findViewById(R.id.in_date);
        // With no stored value the default true applies, so on first run snowfall and music both
        // start checked.
        if (PrefsHelper.getValue(getApplicationContext(), PrefsHelper.snowfallKey, true)) {
            snowSwitch.setChecked(true);
        } else {
            snowSwitch.setChecked(false);
        }
        if (PrefsHelper.getValue(getApplicationContext(), PrefsHelper.musicKey, true)) {
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }
    }

    @Override
    public void onClick(final View view) {
        // Ids not matched below are ignored.
        switch (view.getId()) {
            case R.id.btnWall:
                startActivity(new Intent(this, GridWallpapers.class));
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.datepicker:
                // The picker opens on today's date, not on the stored countdown date.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfmonth = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                        // DatePicker months are zero-based, hence the +1. Parts are not
                        // zero-padded: m = 11 and d = 5 give month 12 and day 5 in the string.
                        String finalDate = y + "-" + (m + 1) + "-" + d;
                        // The flag is what makes onCreate read eventDateKey back; without it the
                        // stored string is ignored and the fixed default is shown.
                        PrefsHelper.setValue(hostActivity, PrefsHelper.customDateKey, true);
                        PrefsHelper.setValue(hostActivity, PrefsHelper.eventDateKey, finalDate);
                        Log.e("TAG", "onDateSet: " + finalDate);
                        // Shows the new date at once, without waiting for onCreate to read it
                        // back.
                        inDateText.setText(finalDate);

                    }
                },year,month,dayOfmonth);
                datePickerDialog.show();

                break;
            case R.id.snow:
                // The click fires after the switch has toggled, so isChecked already holds the new
                // state and the stored flag mirrors it.
                if (snowSwitch.isChecked()) {
                    PrefsHelper.setValue(getApplicationContext(), PrefsHelper.snowfallKey, true);
                } else {
                    PrefsHelper.setValue(getApplicationContext(), PrefsHelper.snowfallKey, false);
                }
                break;
            case R.id.sound:
                if (soundSwitch.isChecked()) {
                    PrefsHelper.setValue(getApplicationContext(), PrefsHelper.musicKey, true);
                } else {
                    PrefsHelper.setValue(getApplicationContext(), PrefsHelper.musicKey, false);
                }
                break;
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> items) {
        // On null nothing changes, and the ad views keep the visibility their layout gives them.
        if (items != null) {
            adsViewLayout.setVisibility(View.VISIBLE);
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);

            AdGridAdapter adapter = new AdGridAdapter(hostActivity, R.layout.ads_griditem, items);
            adsGridView.setAdapter(adapter);

            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list handed to the adapter, so it always maps to
                    // the tapped item's package.
                    String packageName = items.get(position).getPackageName();
                    adsHelper.trackClick(packageName);
                    StoreLauncher.open(hostActivity, packageName);
                }
            });
        }
    }

}
