/*
 * Shows the games as a grid whose entries come from the files in the directory returned by
 * Utils.getInstallTimeAssetPath, followed by an "add game" tile that opens MoreGameActivity.
 * onCreate runs initGameData before initData and initUI, so listData is filled before the adapter
 * reads it and admobHelper and permissionSystem exist before any click. If a clicked game's file
 * is missing, fileNotExists reloads the list through Utils.getGameDataList and shows an error
 * dialog. Otherwise the game goes to the static admobHelper, and if showInterstitial returns
 * false, delayGoGame shows a loading dialog and calls loadGame 3.5 seconds later.
 */
package com.ralvivo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralvivo.utils.AdmobHelper;
import com.ralvivo.utils.PermissionSystem;
import com.ralvivo.utils.Utils;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.mode.ActivityListViewItemData;
import com.zenvidex.mame4droid.prefs.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainRaoLiActivity extends AppCompatActivity {

    /**
     * Static, so every onCreate replaces it and all instances share the helper of the activity
     * created last; onDestroy clears it. The click listener and delayGoGame read it through the
     * class.
     */
    private static AdmobHelper admobHelper;//广告工具

    /**
     * Built anew by each delayGoGame call; the delayed callback and onDestroy dismiss it only if
     * it is still showing.
     */
    private Dialog delayDialog = null;//延时弹出对话框

    /**
     * Created in initData; fileNotExists asks it whether storage access is granted.
     */
    private PermissionSystem permissionSystem = null;//文件权限判断工具

    /**
     * Shared by the click listener and the adapter, which index it by the same grid position;
     * fileNotExists swaps in a new list.
     */
    private List<ActivityListViewItemData> listData = null;//列表数据集合

    private MainRaoLiActivityListViewAdapter adapter = null;//列表的适配器

    /**
     * Created and shown by unzipData as non-cancellable; closed by the handler on message 1 or by
     * onDestroy.
     */
    private ProgressDialog waitZipProgress = null;//等待解压数据进度条

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * activity, the main thread; message 1 closes the progress dialog and rescans the ROM
     * directory.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //关闭解压进度条并重新加载游戏列表
                if (waitZipProgress != null && waitZipProgress.isShowing())
                    waitZipProgress.dismiss();
                // loadGameRom appends to listData and notifies the adapter itself, so the grid
                // refreshes without a new adapter.
                loadGameRom();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_raoli_activity);
        initGameData();//初始化游戏
        initData();//初始化数据
        initUI();//初始化界面
    }

    /**
     * 初始化游戏ROM文件
     */
    private void initGameData() {
        // A fresh list on each call, so items from an earlier onCreate are not carried over.
        listData = new ArrayList<>();
        loadGameRom();
        // The trailing empty entry is the "add game" tile.
        ActivityListViewItemData addGame = new ActivityListViewItemData();
        addGame.setEmpty(true);
        listData.add(addGame);
    }

    private void loadGameRom() {
        // Each file in this directory except images becomes one game, in the order listFiles
        // returns them, which is unsorted.
        String ROM_Directory = Utils.getInstallTimeAssetPath(this);
        File file = new File(ROM_Directory);
        File[] files = file.listFiles();
        for (File f : files) {
            String ROMName = f.getName();
            // The match is case-insensitive and can fall anywhere in the name: "cover.PNG" and
            // "a.png.zip" are both skipped, while "game.zip" is kept.
            if (ROMName.toLowerCase().lastIndexOf(".png") < 0) {
                ActivityListViewItemData itemData = new ActivityListViewItemData();
                itemData.setGameName(f.getName());
                // The click listener checks that this absolute path exists before launching.
                itemData.setGameNamePath(f.getAbsolutePath());
                // Example: ".../GameRomFile/game.zip" and ".../GameRomFile/game" give
                // ".../GameRomFile/game.png".
                int dot = ROMName.lastIndexOf(".");
                // A name with no dot keeps its whole name, and only the last dot counts, so
                // "a.b.zip" gives "a.b.png".
                String imageName = new File(f.getParentFile(), (dot < 0 ? ROMName : ROMName.substring(0, dot)) + ".png").getAbsolutePath();
                itemData.setImagePath(imageName);
                this.listData.add(itemData);
            }
        }
        // The adapter is still null during onCreate, because initGameData runs before initUI
        // creates it; later calls refresh the grid.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * 初始化用户界面
     *
     */
    private void initUI() {
        //渲染游戏列表
        GridView main_raoli_activity_gridview = (GridView) this.findViewById(R.id.main_raoli_activity_gridview);
        // The adapter gets only a Context and reads the outer listData on every call.
        this.adapter = new MainRaoLiActivityListViewAdapter(this);
        main_raoli_activity_gridview.setAdapter(this.adapter);
        //对游戏列表设置点击事件
        main_raoli_activity_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData directly, matching getItemId in the adapter.
                ActivityListViewItemData itemData = listData.get(position);
                //判断是否点击了“添加游戏”项
                if (itemData.isEmpty()) {
                    //跳转到更多游戏
                    Intent intent = new Intent(MainRaoLiActivity.this, MoreGameActivity.class);
                    MainRaoLiActivity.this.startActivity(intent);
                    return;
                }
                //判断是否点击了游戏，如果游戏路劲不存在，则提示游戏路劲不存在
                String gamePath = itemData.getGameNamePath();
                // Existence is checked on each click, since the file can be removed after the list
                // was built.
                if (!new File(gamePath).exists()) {
                    //游戏文件不存在
                    fileNotExists(gamePath);
                    return;
                }
                //设置选中的游戏记录对象
                MainRaoLiActivity.admobHelper.setGameDescription(itemData);
                //优先显示广告
                if (MainRaoLiActivity.admobHelper.showInterstitial()) return;
                //延时跳转游戏
                delayGoGame();
            }
        });
    }

    /**
     * 文件不存在 监听事件
     */
    private void fileNotExists(final String gamePath) {
        // Read once and used twice: to decide whether the stored record is removed, and which
        // error text the dialog shows.
        boolean havePermission = permissionSystem.checkStoragePermissions(this);
        //移除不存在的文件记录
        try {
            // Drops the stored record for the missing path (kept without storage access, as the
            // file may only be hidden), then replaces listData with Utils.getGameDataList. The
            // adapter reads the field, so reassigning it is enough.
            // Errors here are printed and the dialog below is still shown.
            if (havePermission)
                PreferenceUtil.removeGameToData(this, gamePath);
            // The click listener already runs on the UI thread, so this runnable runs at once; the
            // list is replaced whether or not the record was removed.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainRaoLiActivity.this.listData = Utils.getGameDataList(MainRaoLiActivity.this);
                    MainRaoLiActivity.this.adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown after the list refresh, with a button that does nothing more. It reports the
        // permission problem without storage access, and otherwise that the game file is gone.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        if (!havePermission)
            builder.setMessage(R.string.boot_file_permission_fail);
        else
            builder.setMessage(R.string.game_file_exits);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.create().show();
    }

    //初始化程序数据
    private void initData() {
        //设置屏幕为纵向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //广告工具类
        admobHelper = new AdmobHelper(this);
        //文件权限判断工具类
        permissionSystem = new PermissionSystem(this);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Shows a non-cancellable progress dialog; only the handler's message 1 or onDestroy closes
     * it.
     */
    private void unzipData() {
        waitZipProgress = new ProgressDialog(this);
        waitZipProgress.setTitle(this.getString(R.string.boot_unzip));
        waitZipProgress.setCancelable(false);
        waitZipProgress.setMessage(this.getString(R.string.boot_unzip));
        waitZipProgress.show();
    }

    /**
     * 延时跳转游戏
     */
    public void delayGoGame() {
        // Uses the platform AlertDialog, not the AppCompat one in fileNotExists, and is
        // non-cancellable, so back cannot close it during the wait.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View delayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        builder.setView(delayDialogView);
        builder.setCancelable(false);
        delayDialog = builder.create();
        delayDialog.show();
        // The wait runs on its own thread so the UI thread keeps drawing the dialog; each call
        // starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 3500 ms; an interrupt lands in the empty catch, so the callback is
                    // never posted and the dialog stays up.
                    Thread.sleep(3500);
                    // Dismissing the dialog and launching the game must happen on the UI thread,
                    // so this step is posted back to it.
                    MainRaoLiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //关闭对话框
                            if (MainRaoLiActivity.this.delayDialog != null && MainRaoLiActivity.this.delayDialog.isShowing())
                                MainRaoLiActivity.this.delayDialog.dismiss();
                            //显示广告
                            if (MainRaoLiActivity.admobHelper != null) {
                                // On true the callback ends here and this method never calls
                                // loadGame; on false loadGame runs for the game set by
                                // setGameDescription.
                                if (MainRaoLiActivity.admobHelper.showInterstitial()) return;
                                //未显示广告，直接加载游戏
                                MainRaoLiActivity.admobHelper.loadGame();
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialogs from outliving the window they are attached to.
        if (delayDialog != null && delayDialog.isShowing())
            delayDialog.dismiss();
        if (waitZipProgress != null && waitZipProgress.isShowing())
            waitZipProgress.dismiss();
        // Cleared so a pending delayGoGame callback launches nothing for a destroyed screen.
        admobHelper = null;
    }


    /**
     * An inner class, so it reads MainRaoLiActivity.this.listData on every call; assigning the
     * field and calling notifyDataSetChanged is enough to show a new list.
     */
    class MainRaoLiActivityListViewAdapter extends BaseAdapter {

        private Context context = null;

        public MainRaoLiActivityListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return MainRaoLiActivity.this.listData.size();
        }

        @Override
        public Object getItem(int position) {
            return MainRaoLiActivity.this.listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityListViewItemData itemData = MainRaoLiActivity.this.listData.get(position);
            ViewHolder viewHolder;
            // Views are looked up once per inflated cell, and recycled cells get them back from
            // the tag.
            if (convertView == null) {
                // Inflated with a null parent, so the root layout parameters in the item layout
                // are not applied against the grid.
                convertView = LayoutInflater.from(context).inflate(R.layout.main_raoli_activity_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.main_raoli_activity_listview_item_image_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.main_raoli_activity_listview_item_text_name);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // The add-game tile shows the bundled more_game drawable with the add_game text and
            // returns early.
            if (itemData.isEmpty()) {
                viewHolder.nameText.setText(context.getString(R.string.add_game));
                // A 45 px corner radius, applied the same way in all three icon cases.
                RoundedCorners roundedCorners = new RoundedCorners(45);
                RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
                // Both the memory cache and the disk cache are skipped, so each bind decodes the
                // image again from its source.
                Glide.with(MainRaoLiActivity.this).load(R.drawable.more_game).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(viewHolder.iconImage);
                return convertView;
            }
            String imagePath = itemData.getImagePath();
            File file = new File(imagePath);
            // The cover loads only if the file exists; error(R.drawable.icon) still covers a file
            // that exists but fails to decode.
            if (file.exists()) {
                RequestOptions requestOptions = new RequestOptions().error(R.drawable.icon);
                RoundedCorners roundedCorners = new RoundedCorners(45);
                RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
                Glide.with(MainRaoLiActivity.this).load(itemData.getImagePath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptions).apply(options).into(viewHolder.iconImage);
            } else {
                RoundedCorners roundedCorners = new RoundedCorners(45);
                RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
                // With no cover image beside the ROM, the bundled game_icon is shown.
                Glide.with(MainRaoLiActivity.this).load(R.drawable.game_icon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(viewHolder.iconImage);
            }
            // The name is the full file name, extension included, as set in loadGameRom.
            viewHolder.nameText.setText(itemData.getGameName());
            return convertView;
        }

        class ViewHolder {
            ImageView iconImage;
            TextView nameText;
        }
    }

}
