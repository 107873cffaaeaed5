/*
 * Hosts a FriendFragment in R.id.container, set up through setTitles with a title text, a return
 * icon, a send-consultation icon and the value 3.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;

import cn.jalvadex.friend.FriendFragment;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;

public class ConsulationFragmentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulation);

		// Only a fresh start adds the fragment. After recreation the fragment manager restores it,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FriendFragment friendFragment = new FriendFragment();
			friendFragment.setTitles("全部科室", R.drawable.btn_return, R.drawable.image_send_consultation, 3);
			getSupportFragmentManager().beginTransaction().add(R.id.container, friendFragment).commit();
		}
	}

}
