/*
 * Runs the first-launch flow. Once first boot is marked done in preferences, it forwards straight
 * to MainRaoLiActivity and finishes. Otherwise it shows a disclaimer: OK starts the unpack step
 * and Exit kills the process. From Android 6.0 (M) the unpack location is chosen in
 * SelectUnZipPosDialog, which is handed the shared progress dialog. Below M the progress dialog is
 * shown, first boot is marked done, and a worker thread posts message 1 after 800 ms. The handler
 * then copies the assets to the install-time asset path and forwards to the main screen.
 */
package com.ralvivo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvivo.dialog.SelectUnZipPosDialog;
import com.ralvivo.utils.PermissionSystem;
import com.ralvivo.utils.Utils;
import com.zenvidex.mame4droid.R;
import com.zenvidex.mame4droid.prefs.PreferenceUtil;

/**
 * 启动界面
 **/
public class BootActivity extends AppCompatActivity {
    // 对存储空间申请权限操作的请求值
    private final static int REQUEST_EXTERNAL_STORAGE = 3;

    private PermissionSystem permissionSystem = null;


    private Dialog dialog = null;

    /**
     * 解压等待
     */
    private ProgressDialog waitZipProgress = null;

    /**
     * Created while the activity is constructed, so Looper.myLooper() is the looper of the thread
     * building the activity, and handleMessage runs there. Message 1 comes from the pre-M thread
     * below, which has already set the first-boot flag. Message 2 also dismisses the storage
     * dialog and sets the flag itself before copying.
     */
    public Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                String path = Utils.getInstallTimeAssetPath(BootActivity.this);
                Utils.copyAssetsData(BootActivity.this, path);
                goMainActivity();
            }else if(msg.what == 2){
                boolean flag = (boolean) msg.obj;
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();
                PreferenceUtil.setFirstBootDone(BootActivity.this,true);

                String path = Utils.getInstallTimeAssetPath(BootActivity.this);
                Utils.copyAssetsData(BootActivity.this,path);
                goMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boot_activity);
        initData();
        if(!isFinishing())
            initUI();
    }


    private void initData(){
        permissionSystem = new PermissionSystem(this);

        // finish() in goMainActivity does not return from onCreate; onCreate then skips initUI.
        if(PreferenceUtil.isFirstBootDone(this)){
            goMainActivity();
        }
    }

    private void initUI(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_dialog);
        String appName = getString(R.string.app_name);
        builder.setMessage(String.format(getString(R.string.tips_disclaimer_content),appName));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectStorageLocationDialog();
            }
        });

        builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // Not cancelable, so back or an outside tap cannot leave the user with neither choice
        // made.
        builder.setCancelable(false);
        builder.create().show();

        // Built here but shown only later, below M in selectStorageLocationDialog, or handed to
        // SelectUnZipPosDialog. The OK button can only fire after this line runs, so the field is
        // set by then.
        waitZipProgress = new ProgressDialog(this);
        waitZipProgress.setTitle(getString(R.string.boot_unzip));
        waitZipProgress.setCancelable(false);
        waitZipProgress.setMessage(getString(R.string.boot_unzip));
    }

    /**
     * Android6.0及以上版本选择解压存储位置
     */
    private void selectStorageLocationDialog(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = new SelectUnZipPosDialog(this,permissionSystem);
            ((SelectUnZipPosDialog) dialog).setProgressDialog(waitZipProgress);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {


                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }else{
            // Android6.0以下直接解压
            waitZipProgress.show();
            // The flag is set before copying starts, so on the next launch initData forwards at
            // once even if this process ends during the 800 ms wait or the copy.
            PreferenceUtil.setFirstBootDone(this,true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(800);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();

        }
    }

    /**
     * 跳转到主活动界面
     */
    private void goMainActivity(){
        startActivity(new Intent(this,MainRaoLiActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing dialogs that are still showing keeps them from leaking the destroyed
        // activity's window. For example, below M the progress dialog is still up when the
        // handler's goMainActivity finishes this activity.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(waitZipProgress != null && waitZipProgress.isShowing()){
            waitZipProgress.dismiss();
        }
    }
}
