/*
 * Shows the game list as a portrait grid and launches a chosen game through AdmobHelper. initData
 * builds the helper, the permission checker and the list from Utils.getGameDataList before initUI
 * binds the list to the grid adapter, so that order is required. A tap on the empty slot opens
 * MoreGameActivity, and a tap on a game whose file is missing refreshes the list and shows an
 * error. Otherwise the game description is set on the helper, which either shows an interstitial
 * at once or, after delayGoGame's 3.5 s loading dialog, gets a second interstitial attempt and
 * then loadGame.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class MainActivity extends AppCompatActivity {
    /**
     * Static and replaced on every onCreate, cleared at onDestroy; the delayed callback in
     * delayGoGame reads it after a 3.5 s wait.
     */
    private static AdmobHelper admobHelper = null;

    /**
     * Holds the loading dialog from the latest delayGoGame call, kept in a field so the delayed
     * callback and onDestroy can dismiss it.
     */
    private Dialog delayDialog = null;

    // 判断是否具有读取存储卡中文件数据的权限
    private PermissionSystem permissionSystem = null;

    /**
     * Shared by the click handler and the adapter. fileNotExists replaces it and pushes the new
     * list to the adapter, so clicked positions still map to the items shown.
     */
    private List<ActivityListViewItemData> listData = null;

    private MainActivityListViewAdapter adapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        initData();
        initUI();
    }

    private void initUI(){
        GridView gridView = (GridView) findViewById(R.id.main_activity_gridview);
        adapter = new MainActivityListViewAdapter(listData,this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 跳转游戏界面
                ActivityListViewItemData data = listData.get(i);
                // The empty entry is the "add game" slot drawn by getView, so it leads to
                // MoreGameActivity instead of a game.
                if(data.isEmpty()){
                    Intent intent = new Intent(MainActivity.this, MoreGameActivity.class);
                    startActivity(intent);
                    return;
                }
                String path = data.getGameNamePath();
                if(!new File(path).exists()){
                    fileNotExists(path);
                    return;
                }
                // Set before any showInterstitial or loadGame call, here or in delayGoGame, so the
                // helper already holds the tapped entry when they run.
                admobHelper.setGameDescription(data);
                if(admobHelper.showInterstitial()){

                }else{
                    delayGoGame();
                }
            }
        });
    }

    /**
     * 选择游戏，但文件不存在
     * @param gamePath
     */
    private void fileNotExists(String gamePath){
        // flag decides both whether the stale entry is removed and which error the dialog shows:
        // boot_file_permission_fail without storage access, game_file_exits with it.
        boolean flag = permissionSystem.checkStoragePermissions(this);
        try {
            // Removal must come before the reload so the refreshed list no longer holds the entry.
            // Without storage access the file may only be hidden, so the entry is kept then.
            // A failure in either is only logged, and the error dialog below is still shown.
            if(flag) PreferenceUtil.removeGameToData(this, gamePath);
            // Called from the click handler on the UI thread, so runOnUiThread runs this at once,
            // before the error dialog below is built, and the grid redraws from the reloaded list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listData = Utils.getGameDataList(MainActivity.this);
                    adapter.setData(listData);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        if(!flag){
            builder.setMessage(R.string.boot_file_permission_fail);
        }else{
            builder.setMessage(R.string.game_file_exits);
        }
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * 初始化各种数据
     */
    private void initData(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        admobHelper = new AdmobHelper(this);
        permissionSystem = new PermissionSystem(this);

        listData = Utils.getGameDataList(this);



        //屏幕长宽
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 延迟跳转游戏界面
     */
    public void delayGoGame(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_loading,null);
        builder.setView(view);
        builder.setCancelable(false);
        // Not cancelable, so the user cannot close the loading dialog; only the delayed callback
        // or onDestroy closes it.
        delayDialog = builder.create();
        delayDialog.show();


        // The 3.5 s wait runs on a worker thread so the UI thread keeps drawing the loading
        // dialog. The follow-up is posted back with runOnUiThread because dialogs must be touched
        // on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have been destroyed during the wait; onDestroy has
                            // then already dismissed the dialog and cleared admobHelper.
                            if(delayDialog != null && delayDialog.isShowing()){
                                delayDialog.dismiss();
                            }
                            if(admobHelper != null){
                                // A second showInterstitial attempt comes first; loadGame is
                                // called only when it returns false.
                                if(!admobHelper.showInterstitial()){
                                    admobHelper.loadGame();
                                }
                            }

                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(delayDialog != null && delayDialog.isShowing()){
            delayDialog.dismiss();
        }
        // Clearing the static reference stops it from holding this destroyed activity's helper
        // until the next onCreate.
        admobHelper = null;
    }

    /**
     * Grid adapter over the game list. Item ids are positions, and setData only swaps the list, so
     * callers must call notifyDataSetChanged afterwards, as fileNotExists does.
     */
    class MainActivityListViewAdapter extends BaseAdapter{

        private List<ActivityListViewItemData> listGameData = null;
        private Context context = null;

        public MainActivityListViewAdapter(List<ActivityListViewItemData> listGameData,Context context){
            this.listGameData = listGameData;
            this.context = context;
        }

        public void setData(List<ActivityListViewItemData> listGameData){
            this.listGameData = listGameData;
        }

        @Override
        public int getCount() {
            return listGameData.size();
        }

        @Override
        public Object getItem(int i) {
            return listGameData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            ActivityListViewItemData data = listGameData.get(i);
            // Rows are recycled. A new view is inflated and its child views are cached in a
            // ViewHolder tag only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.main_activity_gridview_item, null);
                holder = new ViewHolder();
                holder.iconImage = (ImageView) convertView.findViewById(R.id.main_activity_listview_item_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.main_activity_listview_item_text);
                holder.main_activity_gridview_item_size_relative = (RelativeLayout) convertView.findViewById(R.id.main_activity_gridview_item_size_relative);
                holder.main_activity_gridview_item_name_linear = (LinearLayout) convertView.findViewById(R.id.main_activity_gridview_item_name_linear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset first because a recycled view may come from the empty slot,
            // where the icon and name row were made invisible; without this a game could show
            // blank.
            holder.main_activity_gridview_item_name_linear.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.VISIBLE);
            if(data.isEmpty()){
                holder.iconImage.setVisibility(View.INVISIBLE);
                holder.main_activity_gridview_item_name_linear.setVisibility(View.INVISIBLE);
                holder.nameText.setText(context.getString(R.string.add_game));
            }else{
                // The cover image is decoded from its file path on every bind; when the file is
                // missing, the app icon resource is used instead.
                if(new File(data.getImagePath()).exists()){
                    holder.iconImage.setBackground(Drawable.createFromPath(data.getImagePath()));
                }else{
                    holder.iconImage.setBackgroundResource(R.drawable.icon);
                }
                holder.nameText.setText(data.getGameName());
            }

            return convertView;
        }

        /**
         * Caches the item's child views so findViewById runs only once per inflated view.
         */
        class ViewHolder {
            ImageView iconImage;
            TextView nameText;
            RelativeLayout main_activity_gridview_item_size_relative;
            LinearLayout main_activity_gridview_item_name_linear;
        }
    }
}
