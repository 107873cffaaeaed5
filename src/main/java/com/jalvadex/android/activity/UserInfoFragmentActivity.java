/*
 * Adds an UploadFragment to the container of activity_consulation, first passing "用户详情",
 * R.drawable.btn_return and two zeros to setTitles; the transaction runs only without saved state,
 * so recreation does not add a second copy.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.fragment.UploadFragment;

public class UserInfoFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulation);
		if (savedInstanceState == null) {
			UploadFragment uploadFragment = new UploadFragment();
			uploadFragment.setTitles("用户详情", R.drawable.btn_return, 0, 0);
			getSupportFragmentManager().beginTransaction().add(R.id.container, uploadFragment).commit();
		}
	}

}
