/*
 * Runs the same three tests against each of the three game screens. The screens differ only in
 * their activity class and the id of their list view. screens supplies those pairs, and the runner
 * builds one test instance for each. The helpers place a game file in the install-time asset
 * folder and register it, find the screen's list, tap a row and drain the main looper, and poll
 * for a launched activity. The tests cover a tap that reaches the emulator, a tap on a game whose
 * file is gone (with and without storage permission), and the trailing add-game tile.
 */
package com.ralvivo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvivo.utils.Utils;
import com.zenvidex.mame4droid.MAME4droid;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.mode.ActivityListViewItemData;
import com.zenvidex.mame4droid.prefs.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/** What each of the three game list screens does on its own. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GameListsTest {

    /**
     * name = "{0}" labels each run with the first element, the screen's simple name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {MainRaoLiActivity.class.getSimpleName(), MainRaoLiActivity.class, R.id.main_raoli_activity_gridview},
                {MainActivity.class.getSimpleName(), MainActivity.class, R.id.main_activity_gridview},
                {MainSuperMameArcadeActivity.class.getSimpleName(), MainSuperMameArcadeActivity.class, R.id.mai_activity_listview}});
    }

    private final Class<? extends Activity> screen;
    private final int listId;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * name serves only the run's label and is not kept.
     */
    public GameListsTest(String name, Class<? extends Activity> screen, int listId) {
        this.screen = screen;
        this.listId = listId;
    }

    /** Idles the main looper until the activity starts another one, for at most ten seconds. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. Sleeping lets background threads progress, and
        // idle then runs whatever they posted to the main thread.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        // Null on timeout, so a caller that dereferences the result fails with
        // NullPointerException rather than a clear assertion.
        return null;
    }

    /** Puts a game file where MainRaoLiActivity lists it and registers it as the unpack does. */
    private File game(String name) throws Exception {
        File file = new File(Utils.getInstallTimeAssetPath(app), name);
        // createNewFile returns false if the file already exists, so each name must be unused
        // within one test.
        assertTrue(file.createNewFile());
        PreferenceUtil.addGameToData(app, file.getAbsolutePath());
        return file;
    }

    private AdapterView<?> list(Activity activity) {
        return activity.findViewById(listId);
    }

    private static void tap(AdapterView<?> list, int position) {
        // The view argument is null and the id equals the position, so the screens' item listeners
        // must not rely on the clicked view.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAGameHandsItToTheEmulatorAfterTheLoadingDialog() throws Exception {
        File file = game("pong.zip");
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertNotNull(activity.findViewById(R.id.adView));
        tap(list(activity), 0);
        // The loading dialog must already be up after the tap's own idle, before the launch
        // arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        Intent intent = awaitStarted(activity);
        assertEquals(MAME4droid.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(file.getAbsolutePath()), intent.getData());
        // By the time the launch is seen, the loading dialog has been dismissed.
        assertFalse(loading.isShowing());
    }

    @Test
    public void tappingAGameWhoseFileIsGoneDropsItAndTellsWhy() throws Exception {
        File first = game("gone1.zip");
        File second = game("gone2.zip");
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The files are deleted after setup, so the list was built while both existed: two game
        // rows plus the add tile make 3.
        assertTrue(first.delete() && second.delete());
        AdapterView<?> list = list(activity);
        assertEquals(3, list.getAdapter().getCount());

        // Without storage access the file may only be out of sight, so the game stays saved.
        tap(list, 0);
        assertEquals(2, PreferenceUtil.getGameDataJsonArray(app).size());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.boot_file_permission_fail), message(ShadowDialog.getLatestDialog()));

        // Granting only WRITE_EXTERNAL_STORAGE is enough for the screens to treat the missing file
        // as truly gone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The path is read before the tap because the tap removes that row from the adapter.
        String tapped = ((ActivityListViewItemData) list.getAdapter().getItem(0)).getGameNamePath();
        tap(list, 0);
        // Row 0 leaves both the saved array and the adapter: 2 saved becomes 1, and the adapter
        // goes from 3 to 2, one game plus the tile.
        assertEquals(1, PreferenceUtil.getGameDataJsonArray(app).size());
        assertFalse(PreferenceUtil.getGameDataJsonArray(app).toString().contains(tapped));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.game_file_exits), message(ShadowDialog.getLatestDialog()));
    }

    private static String message(Dialog dialog) {
        assertTrue(dialog.isShowing());
        // android.R.id.message is the framework view that an AlertDialog's message fills.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theAddGameTileOpensMoreGames() throws Exception {
        // A fresh install: nothing unpacked yet, so the tile is all there is.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        AdapterView<?> list = list(activity);
        // The add tile is always the adapter's last row, and on a fresh install it is also the
        // only one.
        int last = list.getAdapter().getCount() - 1;
        assertTrue(((ActivityListViewItemData) list.getAdapter().getItem(last)).isEmpty());
        tap(list, last);
        // The launch is read once, without polling, so it must have happened within the tap's own
        // idle.
        assertEquals(MoreGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
