/*
 * Loading screen activity whose onCreate only calls BaseActivity and sets no layout.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;

import com.jalvadex.android.base.BaseActivity;

/**
 * 加载页面
 */
public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
