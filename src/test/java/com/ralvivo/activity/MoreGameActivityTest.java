/*
 * Checks the more-games grid: its count, its first and last names, its cell width, and where a tap
 * sends the user. The field initializers build a fresh activity for every test, because JUnit
 * creates a new instance per test method. handler registers a fake activity under a package that
 * accepts ACTION_VIEW for one URI scheme, so each test decides which kinds of app exist. tap
 * clicks a cell and returns the launch, if there is one.
 */
package com.ralvivo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.ralvivo.utils.Utils;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.mode.GoogleGameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreGameActivityTest {

    private MoreGameActivity activity = Robolectric.buildActivity(MoreGameActivity.class).setup().get();
    private GridView grid = activity.findViewById(R.id.more_game_activity_gridview);

    /** Makes a package that handles ACTION_VIEW for the scheme. */
    private void handler(String pkg, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".View");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit startActivity intent only resolves to filters that include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    private Intent tap(int position) {
        grid.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridListsTheAppsAndATapOpensTheStoreApp() throws Exception {
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals("Mame Advanced Game", ((GoogleGameData) grid.getAdapter().getItem(0)).getName());
        assertEquals("Mame Retro Game-C", ((GoogleGameData) grid.getAdapter().getItem(12)).getName());
        // A cell's width must be half the screen width in pixels minus 20 dp converted to pixels.
        int cell = activity.getResources().getDisplayMetrics().widthPixels / 2 - Utils.dip2px(activity, 20);
        assertEquals(cell, grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.more_game_activity_gridview_item_size_relative).getLayoutParams().width);

        handler("store.app", "market");
        handler("web.browser", "https");
        // With both a market handler and an https handler present, the market URI is the one
        // launched.
        Intent intent = tap(1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The id in the URI is the package of the tapped cell, here cell 1.
        assertEquals("market://details?id=com.vff.mamescif", intent.getDataString());
    }

    @Test
    public void withoutAStoreTheBrowserOpensAndWithNeitherAToastShows() throws Exception {
        // With no handler at all, nothing starts and only the toast shows.
        assertNull(tap(0));
        assertEquals("Error，You don’t have an app market installed, not even a browser", ShadowToast.getTextOfLatestToast());

        handler("web.browser", "https");
        // With only a browser present, the same cell falls back to the store's web page, using the
        // same id query.
        assertEquals("https://play.google.com/store/apps/details?id=com.mame.advemame", tap(0).getDataString());
    }
}
