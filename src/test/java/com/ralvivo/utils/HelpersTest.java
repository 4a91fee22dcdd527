/*
 * Checks several static helpers against the Robolectric app on a 420 dpi screen: the version code
 * and OBB path taken from the manifest values, the files path with external storage mounted, dp
 * and pixel conversion, IPv4 text matching, and the first-boot flag in PreferenceUtil.
 */
package com.ralvivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zenvidex.mame4droid.prefs.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    @Config(qualifiers = "420dpi")
    public void helpersAnswerFromTheManifestAndTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        String pkg = "com.zenvidex.mame4droid";
        assertEquals(2, Utils.getVersionCode(app));
        // The OBB name follows main.<versionCode>.<package>.obb, so the 2 here is the version code
        // asserted just above.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + pkg
                + "/main.2." + pkg + ".obb", Utils.getObbFilePath(app));
        // The state is mounted first so that getFilesPath answers with the external files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), Utils.getFilesPath(app));

        // Density 2.625: 3 dp is 7.875 px and 7 px is 2.67 dp, both rounded up.
        assertEquals(8, Utils.dip2px(app, 3));
        assertEquals(3, Utils.px2dip(app, 7));

        // A valid address needs all four dotted parts, and the IPv4-mapped IPv6 form is rejected.
        assertTrue(InetAddressUtils.isIPv4Address("192.0.2.10"));
        assertFalse(InetAddressUtils.isIPv4Address("192.0.2"));
        assertFalse(InetAddressUtils.isIPv4Address("::ffff:192.0.2.10"));

        assertFalse(PreferenceUtil.isFirstBootDone(app));
        PreferenceUtil.setFirstBootDone(app, true);
        assertTrue(PreferenceUtil.isFirstBootDone(app));
        // clear wipes the stored flag, so it reads as the default false again.
        PreferenceUtil.clear(app);
        assertFalse(PreferenceUtil.isFirstBootDone(app));
    }
}
