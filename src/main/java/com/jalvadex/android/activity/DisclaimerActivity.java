/*
 * Shows the terms image under a titled top bar whose left image closes the activity.
 */
package com.jalvadex.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.common.utils.CommonUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class DisclaimerActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_disclarmer;

	/**
	 * Filled by the afinal ViewInject annotation, which also routes the left image's clicks to
	 * onClick. onCreate reads these fields right after setContentView, so they must be set by
	 * then.
	 */
	@ViewInject(id = R.id.textView_title)
	TextView textView_title;

	@ViewInject(id = R.id.imageView_left, click = "onClick")
	ImageView imageView_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);

		iv_disclarmer = (ImageView) findViewById(R.id.iv_disclaimer);
		// Decodes the drawable into a Bitmap through CommonUtils.readBitMap and sets that bitmap,
		// not a resource id.
		Bitmap bitmap1 = CommonUtils.readBitMap(this, R.drawable.register_disclaimer);

		iv_disclarmer.setImageBitmap(bitmap1);
		imageView_left.setBackgroundResource(R.drawable.btn_return);
		textView_title.setText("条款声明");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left image is the only view wired to this handler; its click closes the page.
		case R.id.imageView_left:
			finish();
			break;
		default:
			break;
		}

	}

}
