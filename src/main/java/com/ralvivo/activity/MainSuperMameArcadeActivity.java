/*
 * Lists the saved games from Utils.getGameDataList in a ListView, where an item flagged empty
 * opens MoreGameActivity as an "add game" row. onCreate runs initData, which sets up the static
 * admobHelper, the permission checker and listData, before initUI builds the adapter on that list.
 * If a clicked game's file is missing, fileNotExists removes its stored record when storage access
 * is granted, reloads the list and shows an error dialog. Otherwise the game goes to admobHelper,
 * and if showInterstitial returns false, delayGoGame waits 3.5 seconds behind a loading dialog and
 * then calls loadGame.
 */
package com.ralvivo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvivo.utils.AdmobHelper;
import com.ralvivo.utils.PermissionSystem;
import com.ralvivo.utils.Utils;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.mode.ActivityListViewItemData;
import com.zenvidex.mame4droid.prefs.PreferenceUtil;

import java.io.File;
import java.util.List;

public class MainSuperMameArcadeActivity extends AppCompatActivity {

    /**
     * Static, so every onCreate replaces it and all instances share the helper of the activity
     * created last; onDestroy clears it.
     */
    private static AdmobHelper admobHelper;//广告工具

    private Dialog delayDialog = null;//延时弹出对话框

    private PermissionSystem permissionSystem = null;//文件权限判断工具

    /**
     * Assigned in initData and replaced by fileNotExists; the adapter holds its own reference, so
     * the two must be updated together.
     */
    private List<ActivityListViewItemData> listData = null;//列表数据集合

    private MainSuperMameArcadeActivityListViewAdapter adapter = null;//Listview的适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_super_mame_arcade_activity);
        initData();//初始化数据
        initUI();//初始化界面
    }

    /**
     * 初始化用户界面
     */
    private void initUI() {
        //渲染ListView
        ListView main_activity_listview = (ListView) this.findViewById(R.id.mai_activity_listview);
        // The adapter takes the list reference once, here; any later list reaches it only through
        // setData.
        this.adapter = new MainSuperMameArcadeActivityListViewAdapter(listData, this);
        main_activity_listview.setAdapter(adapter);
        //对于ListView设置点击事件
        main_activity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the activity field, which fileNotExists keeps in step with the adapter's
                // list, so the position matches the row that was tapped.
                ActivityListViewItemData itemData = listData.get(position);
                //判断是否点击了“添加游戏”项
                if (itemData.isEmpty()) {
                    //跳转到更多游戏
                    Intent intent = new Intent(MainSuperMameArcadeActivity.this, MoreGameActivity.class);
                    MainSuperMameArcadeActivity.this.startActivity(intent);
                    return;
                }
                //判断是否点击了游戏，如果游戏路劲不存在，则提示游戏路劲不存在
                String gamePath = itemData.getGameNamePath();
                // Checked on each click, because the file can vanish after the list was loaded.
                if (!new File(gamePath).exists()) {
                    //游戏文件不存在
                    fileNotExists(gamePath);
                    return;
                }
                //设置选中的游戏记录对象
                MainSuperMameArcadeActivity.admobHelper.setGameDescription(itemData);
                //优先显示广告
                if (MainSuperMameArcadeActivity.admobHelper.showInterstitial()) return;
                //延时跳转游戏
                delayGoGame();
            }
        });
    }

    /**
     * 文件不存在 监听事件
     */
    private void fileNotExists(final String gamePath) {
        // Decides both whether the stored record is removed and which error message the dialog
        // shows.
        boolean havePermission = permissionSystem.checkStoragePermissions(this);
        //移除不存在的文件记录
        try {
            // Drops the stored record for the missing path (kept without storage access, as the
            // file may only be hidden) and reloads the list. Errors are printed, and the dialog
            // below is still shown.
            if (havePermission)
                PreferenceUtil.removeGameToData(this, gamePath);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainSuperMameArcadeActivity.this.listData = Utils.getGameDataList(MainSuperMameArcadeActivity.this);
                    // Without setData, the adapter would keep drawing the old list while clicks
                    // index the new one.
                    MainSuperMameArcadeActivity.this.adapter.setData(MainSuperMameArcadeActivity.this.listData);
                    MainSuperMameArcadeActivity.this.adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown even if the refresh above threw; the OK button only closes it.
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
        // Must run before initUI, which hands this list to the adapter.
        this.listData = Utils.getGameDataList(this);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 延时跳转游戏
     */
    public void delayGoGame() {
        // A non-cancellable loading dialog covers the 3.5 second wait.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View delayDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        builder.setView(delayDialogView);
        builder.setCancelable(false);
        delayDialog = builder.create();
        delayDialog.show();
        // Sleeping off the UI thread keeps the dialog drawing; the result is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3500);
                    MainSuperMameArcadeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //关闭对话框
                            if (MainSuperMameArcadeActivity.this.delayDialog != null && MainSuperMameArcadeActivity.this.delayDialog.isShowing())
                                MainSuperMameArcadeActivity.this.delayDialog.dismiss();
                            //显示广告
                            if (MainSuperMameArcadeActivity.admobHelper != null) {
                                // On true this callback ends without calling loadGame; on false
                                // the game chosen by setGameDescription loads at once.
                                if (MainSuperMameArcadeActivity.admobHelper.showInterstitial()) return;
                                //未显示广告，直接加载游戏
                                MainSuperMameArcadeActivity.admobHelper.loadGame();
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
        // Dismissed here so the dialog does not outlive its window.
        if (delayDialog != null && delayDialog.isShowing())
            delayDialog.dismiss();
        // Cleared so a pending delayGoGame callback launches nothing for a destroyed screen.
        admobHelper = null;
    }


    /**
     * Keeps its own list reference rather than reading the activity field, which is why setData
     * exists.
     */
    class MainSuperMameArcadeActivityListViewAdapter extends BaseAdapter {

        private List<ActivityListViewItemData> listGameData = null;

        private Context context = null;

        public MainSuperMameArcadeActivityListViewAdapter(List<ActivityListViewItemData> listGameData, Context context) {
            this.listGameData = listGameData;
            this.context = context;
        }

        public void setData(List<ActivityListViewItemData> listGameData) {
            this.listGameData = listGameData;
        }

        @Override
        public int getCount() {
            return listGameData.size();
        }

        @Override
        public Object getItem(int position) {
            return listGameData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityListViewItemData itemData = listGameData.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_super_mame_arcade_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.main_activity_listview_item_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.main_activity_listview_item_text);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // Reset first, because a recycled row may have been the add-game row, which hides the
            // icon.
            viewHolder.iconImage.setVisibility(View.VISIBLE);
            if (itemData.isEmpty()) {
                // INVISIBLE keeps the icon's space, so the add_game text lines up with the other
                // rows.
                viewHolder.iconImage.setVisibility(View.INVISIBLE);
                viewHolder.nameText.setText(context.getString(R.string.add_game));
                return convertView;
            }
            String imagePath = itemData.getImagePath();
            File file = new File(imagePath);
            if (file.exists()) {
                // Decoded synchronously on every bind; createFromPath returns null for a file it
                // cannot decode, which leaves the icon with no background.
                Drawable drawable = Drawable.createFromPath(itemData.getImagePath());
                viewHolder.iconImage.setBackground(drawable);
            } else {
                // With no cover image beside the ROM, the bundled icon is shown.
                viewHolder.iconImage.setBackgroundResource(R.drawable.icon);
            }
            viewHolder.nameText.setText(itemData.getGameName());
            return convertView;
        }

        class ViewHolder {
            ImageView iconImage;
            TextView nameText;
        }
    }

}
