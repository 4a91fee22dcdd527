/*
 * Checks the storage permission flow of BootObbActivity. agree asserts that the latest alert
 * carries the SD card explanation, taps its positive button and returns the permission request
 * Robolectric recorded. started reads and consumes the next launched activity. The tests then call
 * onRequestPermissionsResult by hand: request code 3 with both storage permissions granted must
 * open MainActivity, a denial must only show a toast, and a grant made before launch must skip the
 * alert.
 */
package com.ralvivo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenvidex.mame4droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BootObbActivityTest {

    /**
     * The order matters, because assertArrayEquals compares the requested array element by
     * element.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static ShadowActivity.PermissionsRequest agree(BootObbActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tips_dialog_sance_sd), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request itself goes out as an intent to the system's permission screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Holds the request code and permission names that the activity passed to
        // requestPermissions.
        return shadowOf(activity).getLastRequestedPermission();
    }

    private static String started(BootObbActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was launched. Since each call removes the intent it returns, later
        // calls see only later launches.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void agreeingAndGrantingStorageOpensTheGameGrid() {
        BootObbActivity activity = Robolectric.buildActivity(BootObbActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = agree(activity);
        assertEquals(3, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // agree already consumed the permission screen's intent, so null here means no game screen
        // has started yet.
        assertNull(started(activity));

        // The grant is recorded in the shadow application before the result arrives, so the
        // system's permission state agrees with the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED, and -1 below is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(3, STORAGE, new int[]{0, 0});
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void denialShowsTheToastAndAnEarlierGrantSkipsTheDialog() {
        BootObbActivity denied = Robolectric.buildActivity(BootObbActivity.class).setup().get();
        agree(denied);
        // One denied entry out of two is enough to take the failure path.
        denied.onRequestPermissionsResult(3, STORAGE, new int[]{0, -1});
        assertEquals(denied.getString(R.string.boot_file_permission_fail), ShadowToast.getTextOfLatestToast());
        assertNull(started(denied));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Keeping the latest alert from before the relaunch lets the next assert prove that the
        // new activity showed none.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        BootObbActivity granted = Robolectric.buildActivity(BootObbActivity.class).setup().get();
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), started(granted));
    }
}
