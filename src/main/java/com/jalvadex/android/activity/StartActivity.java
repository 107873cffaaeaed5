package com.jalvadex.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.common.utils.GeneralUtil;
import com.jalvadex.android.common.utils.SharedPreferencesConfig;
import com.jalvadex.android.main.MainFragmentActivity;

/**
 * 启动页
 * 
 */
public class StartActivity extends BaseActivity {

	private static final String TAG = "StartActivity";

	private final int MESSAGE_RESULT_OK = 1;
	private final int MESSAGE_RESULT_ERROR = 2;
	private Handler myHandler;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		GeneralUtil.fullScreen(StartActivity.this);

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MESSAGE_RESULT_OK:
					startActivity(new Intent(StartActivity.this, MainFragmentActivity.class));
					StartActivity.this.finish();
					break;
				case MESSAGE_RESULT_ERROR:
					StartActivity.this.finish();
					break;
				}
			}
		};

		sp = getSharedPreferences("config", MODE_PRIVATE);
		boolean isfirst = sp.getBoolean("isfirst", true);
		// The guide is shown on a first run (no "isfirst" stored yet) and after a logout, which
		// stores it as true; it is written back as false, so later starts go to the delayed main screen.
		if (isfirst == true) {
			sp.edit().putBoolean("isfirst", false).commit();
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		} else {

			Message msg = Message.obtain();
			msg.what = MESSAGE_RESULT_OK;
			myHandler.sendMessageDelayed(msg, 3000);
		}

	}

	@Override
	protected void onDestroy() {
		// leaving the splash (back) drops the pending opening of the main screen
		myHandler.removeMessages(MESSAGE_RESULT_OK);
		super.onDestroy();
	}

	/**
	 * Posts MESSAGE_RESULT_OK after a 2000 ms sleep; it must run off the main thread or the sleep
	 * would block the UI.
	 */
	class MyThread implements Runnable {
		public void run() {
			Message msg = new Message();// 一建立就是新的了
			msg.what = MESSAGE_RESULT_OK;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			myHandler.sendMessage(msg);

		}

	}

	private boolean isFirstLogin() {
		String isFirstLogin = (String) SharedPreferencesConfig.get(StartActivity.this, "isFirstLogin", "");
		return false;
	}
}
