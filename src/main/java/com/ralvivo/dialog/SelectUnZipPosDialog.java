/*
 * Shows a translucent dialog without a title bar that lets the user pick where to unpack game
 * files, and reports the choice to the owning BootActivity through its handler. Pressing the unzip
 * button shows the attached progress dialog and reads whether the first radio option is checked. A
 * worker thread then posts message 2 with that flag as its object. setProgressDialog must be
 * called before the button can be pressed.
 */
package com.ralvivo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.ralvivo.activity.BootActivity;
import com.ralvivo.utils.PermissionSystem;
import com.zenvidex.mame4droid.R;

public class SelectUnZipPosDialog extends Dialog {

	private final static int REQUEST_EXTERNAL_STORAGE = 3;
	private final int GOTO_MAIN_ACTIVITY = 0;

	private BootActivity activity = null;
	private int backCode = -1;
	private PermissionSystem permissionSystem = null;

	private ProgressDialog progressDialog = null;

	public SelectUnZipPosDialog(final BootActivity activity, final PermissionSystem permissionSystem) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;

		this.backCode = -1;

		this.permissionSystem = permissionSystem;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View content = inflater.inflate(R.layout.dialog_select_unzip_pos, null);
		// 设置对话框的布局
		this.setContentView(content);
		// 按钮提交事件
		Button saveGameRomBtn = (Button) content.findViewById(R.id.boot_btn_unzip);
		saveGameRomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// progressDialog is only assigned through setProgressDialog, so it must be
				// attached before this click or this call fails.
				progressDialog.show();
				final boolean isInner = ((RadioButton) content.findViewById(R.id.boot_radio_select_1)).isChecked();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The sleep delays the message by 800 ms without blocking the UI
							// thread; an interrupted sleep is only logged and the message is still
							// sent.
							Thread.sleep(800);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = activity.handler.obtainMessage();
						msg.what = 2;
						// isInner is autoboxed to a Boolean, so the handler must read obj as a
						// Boolean when what is 2.
						msg.obj = isInner;
						activity.handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	public int getProcessCode() {
		return this.backCode;
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

}
