/*
 * Robolectric tests of the settings screen class settting and the wallpaper picker. Each test
 * checks what the screen shows and what a main screen launched afterwards does with the saved
 * settings.
 */
package five.star.collection.countdown.xmas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import five.star.collection.countdown.xmas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // Opens the settings screen the way the main screen's settings button does.
    public static settting openSettings() {
        // Builds settting from the very intent the settings button started, so it gets whatever
        // extras the main screen adds.
        MainActivity main = MainActivityTest.launchMain().get();
        main.findViewById(R.id.btn_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(settting.class, intent).setup().get();
    }

    @Test
    public void pickedDateIsShownKeptAndCountedDownTo() {
        settting settings = openSettings();
        // With nothing saved, the date field shows 2018-12-25.
        assertEquals("2018-12-25", MainActivityTest.text(settings.getWindow().getDecorView(), R.id.in_date));
        settings.findViewById(R.id.datepicker).performClick();
        ((ShadowDatePickerDialog) shadowOf(ShadowDatePickerDialog.getLatestDialog())).getOnDateSetListenerCallback()
                .onDateSet(null, 2099, 0, 5);
        assertEquals("2099-1-5", MainActivityTest.text(settings.getWindow().getDecorView(), R.id.in_date));
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());

        // A new settings screen reads the saved date back, and a main screen counts down to it
        // because 2099 lies in the future.
        assertEquals("2099-1-5", MainActivityTest.text(openSettings().getWindow().getDecorView(), R.id.in_date));
        assertEquals(View.VISIBLE, MainActivityTest.launchMain().get().findViewById(R.id.layout_timer).getVisibility());
    }

    @Test
    public void switchesStartOnAndTheMainScreenFollowsThem() {
        settting settings = openSettings();
        Switch snow = settings.findViewById(R.id.snow);
        Switch sound = settings.findViewById(R.id.sound);
        // Both switches start checked when nothing is saved.
        assertTrue(snow.isChecked() && sound.isChecked());
        snow.performClick();
        // A click toggles a switch and saves it at once, so a main screen launched next already
        // has snow hidden and no player.
        sound.performClick();
        MainActivity main = MainActivityTest.launchMain().get();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.snowfall).getVisibility());
        assertEquals(null, main.musicPlayer);
        snow.performClick();
        // Reading with default false proves that true was written, not just defaulted.
        assertTrue(PrefsHelper.getValue(context, PrefsHelper.snowfallKey, false));
    }

    @Test
    public void settingsTextsUseTheCustomFont() {
        TextView header = openSettings().findViewById(R.id.txt_header);
        // The header uses the junegull font, the one MainActivityTest pairs with theme index 3.
        assertEquals("font/junegull rg_t4.ttf", shadowOf(header.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void pickedWallpaperBecomesTheTheme() {
        settting settings = openSettings();
        settings.findViewById(R.id.btnWall).performClick();
        GridWallpapers picker = Robolectric.buildActivity(GridWallpapers.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        assertEquals(AppConstants.backgroundImages.length, grid.getAdapter().getCount());
        // A null view is enough because the pick goes by position: 2 selects bg3, closes the
        // picker and becomes the main screen's theme.
        grid.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(R.drawable.bg3, MainActivityTest.themeBackground(MainActivityTest.launchMain().get()));
    }

    @Test
    public void wallpaperScreenShowsItsAdsAndBackCloses() {
        // Built without an intent: the banner view is shown, and the back button finishes the
        // picker.
        GridWallpapers picker = Robolectric.buildActivity(GridWallpapers.class).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.adView).getVisibility());
        picker.findViewById(R.id.btn_back_grid).performClick();
        assertTrue(picker.isFinishing());
    }
}
