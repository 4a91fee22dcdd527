/*
 * Static helpers for dp and pixel conversion, the saved game list, storage paths, copying bundled
 * data out of the app's assets, and package version lookups. copyAssetsData copies each file under
 * the assets data folder into a target directory and records every copied zip through
 * PreferenceUtil. getGameDataList later rebuilds list items from those saved paths. None of the
 * methods keeps state of its own.
 */
package com.ralvivo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvidex.mame4droid.mode.ActivityListViewItemData;
import com.zenvidex.mame4droid.prefs.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    // 根据手机的分辨率从 px(像素) 的单位 转成为 dp
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which becomes
        // 3.
        return (int) (pxValue / scale + 0.5f);
    }

    public static List<ActivityListViewItemData> getGameDataList(Context context) {

        JsonArray array = PreferenceUtil.getGameDataJsonArray(context);
        List<ActivityListViewItemData> list = new ArrayList<>();
        JsonObject object;
        File gameFile = null;
        for (int i = 0; i < array.size(); i++) {
            object = array.get(i).getAsJsonObject();
            // Every saved entry must have a gamePath string member.
            gameFile = new File(object.get("gamePath").getAsString());
            ActivityListViewItemData item = new ActivityListViewItemData();
            item.setGameNamePath(gameFile.getAbsolutePath());
            String romPath = gameFile.getPath();
            item.setGameName(gameFile.getName());
            // The thumbnail path is the ROM path with its last extension replaced, so
            // /x/roms/game.zip gives /x/roms/game.png; a path with no dot makes lastIndexOf return
            // -1 and substring throw.
            romPath = romPath.substring(0, romPath.lastIndexOf(".")) + ".png";
            item.setImagePath(romPath);
            list.add(item);
        }

        // A final item flagged empty is always added after the games, so even an empty saved list
        // returns one element.
        ActivityListViewItemData item = new ActivityListViewItemData();
        item.setEmpty(true);
        list.add(item);

        return list;
    }

    public static String getInstallTimeAssetPath(Context context) {
        // Creates the folder and any missing parents if it is absent, then returns the path with
        // its trailing slash.
        String romDir = context.getFilesDir() + "/GameRomFile/";
        File gameRomPathFile = new File(romDir);

        if (!gameRomPathFile.exists()) {
            gameRomPathFile.mkdirs();
        }
        return romDir;
    }

    public static String getFilesPath(Context context) {
        String filepath;
        // Uses the app's external files directory when external storage is mounted or not
        // removable, and falls back to the internal files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            filepath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            filepath = context.getFilesDir().getAbsolutePath();
        }
        return filepath;
    }

    public static void copyAssetsData(Context context, String targetPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Only the top-level names in assets/data are listed, and each one replaces any file
            // of the same name in targetPath; an exception on any file ends the loop, so later
            // files are not copied.
            String[] files = context.getResources().getAssets().list("data");
            for (int j = 0; j < files.length; j++) {
                is = context.getResources().getAssets().open("data/"
                        + files[j]);
                System.out.println(targetPath);
                File file = new File(targetPath + "/" + files[j]);
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int byteCount;
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                try {
                    if (is != null)
                        is.close();
                    fos.close();
                } catch (Exception exp) {
                }

                // lastIndexOf > 0 registers names that contain .zip after their first character,
                // such as game.zip; a file named only .zip is not registered.
                if (file.getName().toLowerCase().lastIndexOf(".zip")>0) {
                    PreferenceUtil.addGameToData(context,file.getAbsolutePath());
                }
            }
        } catch (Exception exp) {
            // A failed copy leaves its streams open; close them here.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Being synchronized and static, this locks on the Utils class; it returns 0 when the package
     * lookup fails.
     */
    public synchronized static int getVersionCode(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Builds the expansion-file path Android/obb/<package>/main.<versionCode>.<package>.obb under
     * primary external storage, so version 2 gives main.2.<package>.obb; it returns null when the
     * package info cannot be found.
     */
    public static String getObbFilePath(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/obb/" + context.getPackageName() + File.separator
                + "main." + versionCode + "." + context.getPackageName()
                + ".obb";
    }
}
