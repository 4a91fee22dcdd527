/*
 * Shows a fixed catalogue of other games as square tiles of about half the screen width, each with
 * a display name, a store package name and a bundled drawable. initData fills googleGameDataList
 * and computes itemSize from the screen width before initUI builds the adapter, which sizes each
 * cell from itemSize when it is first inflated. A click passes the entry's package name to
 * goGooglePlay, which tries a market: link first, then the web store page, then shows a toast.
 */
package com.ralvivo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvivo.utils.Utils;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.mode.GoogleGameData;

import java.util.ArrayList;
import java.util.List;

public class MoreGameActivity extends AppCompatActivity {

    // 列表item的大小
    int itemSize = 0;

    /**
     * Filled once in initData; the click listener and the adapter share this same list, so
     * positions line up.
     */
    private List<GoogleGameData> googleGameDataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_game_activity);
        // initData must run first, because initUI hands googleGameDataList to the adapter and the
        // cells read itemSize.
        initData();
        initUI();
    }

    private void initUI() {
        //加载列表
        MoreGameAdapter moreGameAdapter = new MoreGameAdapter(googleGameDataList, this);
        GridView more_game_activity_gridview = (GridView) this.findViewById(R.id.more_game_activity_gridview);
        more_game_activity_gridview.setAdapter(moreGameAdapter);
        more_game_activity_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoogleGameData googleGameData = googleGameDataList.get(position);
                goGooglePlay(googleGameData.getPackageName());
            }
        });
    }

    private void initData() {
        //设置屏幕为竖向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //获取手机屏幕宽度
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 20 dp converted to pixels for the current density and subtracted from half the screen
        // width.
        int margin = Utils.dip2px(this, 20.0F);
        // Clamped so the margin can never make a cell wider than half the screen.
        if (margin < 0) margin = 0;
        // For example, a 1080 px wide screen with a 60 px margin gives 540 - 60 = 480 px cells;
        // integer division drops any half pixel.
        itemSize = dm.widthPixels / 2 - margin;
        this.googleGameDataList = new ArrayList<>();
        // The grid shows the games in the order they are added here; each entry is a display name,
        // a store package name and a drawable resource.
        this.googleGameDataList.add(new GoogleGameData("Mame Advanced Game","com.mame.advemame", R.drawable.mame_advanced_game));
        this.googleGameDataList.add(new GoogleGameData("Super Mame Classic","com.vff.mamescif", R.drawable.super_mame_classic));
        this.googleGameDataList.add(new GoogleGameData("Mame Old Arcade Game","com.mame.oldcs007", R.drawable.mame_old_arcade_game));
        this.googleGameDataList.add(new GoogleGameData("Super Mame Arcade","com.mame.csd74", R.drawable.super_mame_arcade));
        this.googleGameDataList.add(new GoogleGameData("Mame Arcade game A1","com.mame.mamearcadefanac1", R.drawable.mame_arcade_game_a1));
        this.googleGameDataList.add(new GoogleGameData("Mame Arcade game B2","com.mame.mamearcadefanbc1", R.drawable.mame_arcade_game_b2));
        this.googleGameDataList.add(new GoogleGameData("Mame Arcade game C3","com.mame.mamearcadefanbd3", R.drawable.mame_arcade_game_c3));
        this.googleGameDataList.add(new GoogleGameData("Mame Fun Game-A","com.mame.fundgamea", R.drawable.mame_fun_game_a));
        this.googleGameDataList.add(new GoogleGameData("Mame Fun Game-B","com.mame.mamefungameb", R.drawable.mame_fun_game_b));
        this.googleGameDataList.add(new GoogleGameData("Mame Fun Game-C","com.mame.mamefungamec", R.drawable.mame_fun_game_c));
        this.googleGameDataList.add(new GoogleGameData("Mame Retro Game-A","com.mame.reclibgameaa", R.drawable.mame_retro_game_a));
        this.googleGameDataList.add(new GoogleGameData("Mame Retro Game-B","com.mame.reclibgamebb", R.drawable.mame_retro_game_b));
        this.googleGameDataList.add(new GoogleGameData("Mame Retro Game-C","com.mame.reclibgamecc", R.drawable.mame_retro_game_c));
    }


    /**
     * Reads only the list passed to its constructor, which is the activity's list.
     */
    class MoreGameAdapter extends BaseAdapter {

        private List<GoogleGameData> googleGameDataList = null;

        private Context context = null;

        public MoreGameAdapter(List<GoogleGameData> googleGameDataList, Context context) {
            this.googleGameDataList = googleGameDataList;
            this.context = context;
        }

        public void setData(List<GoogleGameData> googleGameDataList) {
            this.googleGameDataList = googleGameDataList;
        }

        @Override
        public int getCount() {
            return googleGameDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return googleGameDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoogleGameData googleGameData = googleGameDataList.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.more_game_activity_gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.more_game_activity_listview_item_icon);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.more_game_activity_listview_item_text);
                viewHolder.more_game_activity_gridview_item_name_linear = (LinearLayout) convertView.findViewById(R.id.more_game_activity_gridview_item_name_linear);
                viewHolder.more_game_activity_gridview_item_size_relative = (RelativeLayout) convertView.findViewById(R.id.more_game_activity_gridview_item_size_relative);
                //设置 图标的大小
                viewHolder.more_game_activity_gridview_item_size_relative.getLayoutParams().height = itemSize;
                viewHolder.more_game_activity_gridview_item_size_relative.getLayoutParams().width = itemSize;
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // The drawable is set as the view background rather than as the image source.
            viewHolder.iconImage.setBackgroundResource(googleGameData.getResId());
            viewHolder.nameText.setText(googleGameData.getName());
            return convertView;
        }

        class ViewHolder {
            ImageView iconImage;
            TextView nameText;
            LinearLayout more_game_activity_gridview_item_name_linear;
            RelativeLayout more_game_activity_gridview_item_size_relative;
        }
    }

    /**
     * 打开应用商店中包名为packName的应用详情页，没有应用市场时改用浏览器打开
     *
     * @param packName 应用包名
     */
    private void goGooglePlay(String packName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // market: URIs are handled by an installed app store.
        intent.setData(Uri.parse("market://details?id=" + packName));
        // resolveActivity returns null when no installed activity accepts the intent, so this
        // check keeps startActivity from throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {   //可以接收
            startActivity(intent);
        } else {                                    //没有应用市场，我们通过浏览器跳转到Google Play
            // The same intent gets new data, so any browser can open the store's web page.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packName));
            if (intent.resolveActivity(getPackageManager()) != null) {  //有浏览器
                startActivity(intent);
            } else {
                // Neither a store nor a browser can take the link, so a short toast is the only
                // feedback.
                Toast.makeText(this, "Error，You don’t have an app market installed, not even a browser", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
