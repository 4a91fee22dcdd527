/*
 * Gates entry to MainActivity on storage permission. onCreate forwards and finishes at once when
 * PermissionSystem reports access; otherwise a non-cancelable tip dialog asks for it. Its Agree
 * button requests the permission with request code 3. onRequestPermissionsResult then forwards on
 * a grant of WRITE_EXTERNAL_STORAGE, or shows a toast on refusal and leaves the activity on its
 * boot layout.
 */
package com.ralvivo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvivo.utils.PermissionSystem;
import com.zenvidex.mame4droid.R;

/**
 * 启动界面，判断存储卡权限
 **/
public class BootObbActivity extends AppCompatActivity {
    // 对存储空间申请权限操作的请求值
    private final static int REQUEST_EXTERNAL_STORAGE = 3;

    private PermissionSystem permissionSystem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boot_activity);

        initData();
    }

    private void initData(){
        permissionSystem = new PermissionSystem(this);

        if(permissionSystem.checkStoragePermissions(this)){
            goMainActivity();
        }else{
            fileNotPermissionTipDialog();
        }
    }


    /**
     * 跳转到主活动界面
     */
    private void goMainActivity(){
        // finish removes this activity, so going back from MainActivity does not return to the
        // permission screen.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3 is handled; results for any other code are ignored.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // 存储文件权限申请回调
                boolean isAllowPermission = false;
                // If the request was interrupted, the arrays are empty, the loop never runs and
                // the refusal toast is shown.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Only WRITE_EXTERNAL_STORAGE decides the outcome; other entries are just
                        // logged. Denied is -1, so PERMISSION_GRANTED or above means granted.
                        if (grantResults[i] >= PackageManager.PERMISSION_GRANTED) {
                            isAllowPermission = true;
                        }
                    }
                    Log.i("BootActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
                }
                if (isAllowPermission) {
                    goMainActivity();
                }else{
                    Toast.makeText(this, getString(R.string.boot_file_permission_fail), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * 提示申请文件权限对话框
     */
    private void fileNotPermissionTipDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips_dialog));
        builder.setMessage(getString(R.string.tips_dialog_sance_sd));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.dialog_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request code passed here must match the case in onRequestPermissionsResult,
                // or the answer would be ignored.
                permissionSystem.verifyStoragePermissions(BootObbActivity.this, REQUEST_EXTERNAL_STORAGE);
            }
        });
        // The neutral button only closes the dialog and makes no request, so the activity stays on
        // the boot layout.
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
