/*
 * Exercises PreferenceUtil and Utils directly for the rules the game screens depend on: how saved
 * paths turn into list items, how removal works, which unpacked assets get registered, and how
 * AdmobHelper treats a game whose file is missing.
 */
package com.ralvivo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonArray;
import com.ralvivo.utils.AdmobHelper;
import com.ralvivo.utils.Utils;
import com.zenvidex.mame4droid.mode.ActivityListViewItemData;
import com.zenvidex.mame4droid.prefs.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The rules that the game lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameListRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void savedListRules() throws Exception {
        // Adding a, then b, then a again stores three entries, since duplicates are kept. The list
        // then has three games plus a trailing empty add tile, giving 4.
        PreferenceUtil.addGameToData(app, "/games/a.zip");
        PreferenceUtil.addGameToData(app, "/games/b.zip");
        PreferenceUtil.addGameToData(app, "/games/a.zip");
        List<ActivityListViewItemData> items = Utils.getGameDataList(app);
        assertEquals(4, items.size());
        assertEquals("b.zip", items.get(1).getGameName());
        assertEquals("/games/b.zip", items.get(1).getGameNamePath());
        // The image path is the game path with .zip replaced by .png in the same folder.
        assertEquals("/games/b.png", items.get(1).getImagePath());
        // Item 2 is the second copy of a.zip, so it is a real game; only the tile at the end is
        // empty.
        assertFalse(items.get(2).isEmpty());
        assertTrue(items.get(3).isEmpty());

        // Removal drops only the first matching entry: a, b, a becomes b, a, as the next asserts
        // show.
        PreferenceUtil.removeGameToData(app, "/games/a.zip");
        JsonArray left = PreferenceUtil.getGameDataJsonArray(app);
        assertEquals(2, left.size());
        assertEquals("/games/b.zip", left.get(0).getAsJsonObject().get("gamePath").getAsString());
        assertEquals("/games/a.zip", left.get(1).getAsJsonObject().get("gamePath").getAsString());
    }

    @Test
    public void unpackRegistersOnlyZipFiles() {
        String target = Utils.getInstallTimeAssetPath(app);
        // The assets include at least a zip and a png. Both are copied, but only the zip becomes a
        // saved game, so one entry results.
        Utils.copyAssetsData(app, target);
        assertTrue(new File(target, "sample_game.png").exists());
        JsonArray saved = PreferenceUtil.getGameDataJsonArray(app);
        assertEquals(1, saved.size());
        assertEquals(new File(target, "sample_game.zip").getAbsolutePath(),
                saved.get(0).getAsJsonObject().get("gamePath").getAsString());
    }

    @Test
    public void loadGameStartsNothingForAGoneFileAndForgetsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdmobHelper helper = new AdmobHelper(activity);
        File file = new File(app.getFilesDir(), "late.zip");
        ActivityListViewItemData game = new ActivityListViewItemData();
        game.setGameNamePath(file.getAbsolutePath());
        helper.setGameDescription(game);
        // The file does not exist yet, so this load must start nothing.
        helper.loadGame();
        // Creating the file only after the failed load shows that the helper forgot the game: the
        // second call starts nothing even though the file now exists.
        assertTrue(file.createNewFile());
        helper.loadGame();
        // getNextStartedActivity returns the oldest unread launch, so this null covers both calls.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
