/*
 * Hosts an UploadFragment in the container of the activity_consulation layout, adding it only on a
 * fresh start, since after recreation the fragment manager restores the existing fragment.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.fragment.UploadFragment;

public class UploadFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consulation);
		if (savedInstanceState == null) {
			UploadFragment uploadFragment = new UploadFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, uploadFragment).commit();
		}
	}
	
}
