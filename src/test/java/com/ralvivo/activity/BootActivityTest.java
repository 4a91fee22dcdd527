/*
 * Drives a first launch end to end. The disclaimer alert must name the app, and accepting it leads
 * to the unzip location dialog. The unzip button must unpack the bundled sample game into the
 * files directory, save its path as the first saved game and start MainRaoLiActivity. A second
 * BootActivity must then skip every dialog and go straight to the grid, which shows the first run
 * left lasting state behind.
 */
package com.ralvivo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.ralvivo.dialog.SelectUnZipPosDialog;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.prefs.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    @Test
    public void firstLaunchUnpacksTheBundledGamesAndOpensTheGrid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(disclaimer).getMessage().toString().contains(app.getString(R.string.app_name)));
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the click posted run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        SelectUnZipPosDialog select = (SelectUnZipPosDialog) ShadowDialog.getLatestDialog();
        select.findViewById(R.id.boot_btn_unzip).performClick();
        // awaitStarted idles and sleeps in rounds, which gives the unpack time to finish before
        // the launch is checked.
        assertEquals(MainRaoLiActivity.class.getName(),
                GameListsTest.awaitStarted(boot).getComponent().getClassName());
        File game = new File(app.getFilesDir(), "GameRomFile/sample_game.zip");
        assertTrue(game.exists());
        assertEquals(game.getAbsolutePath(),
                PreferenceUtil.getGameDataJsonArray(app).get(0).getAsJsonObject().get("gamePath").getAsString());

        // The count taken before the relaunch lets the final assert prove that the second start
        // shows no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        BootActivity again = Robolectric.buildActivity(BootActivity.class).setup().get();
        assertEquals(MainRaoLiActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
