package com.jalvadex.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalvadex.android.R;

/**
 * 所有Fragment的基类：标题栏(textView_title, imageView_left, imageView_right)由setTitles设置
 */
public abstract class BaseFragment extends Fragment {
	protected String title;
	protected int leftResId;
	protected int rightResId;
	protected int type;

	protected TextView titleView;
	protected ImageView leftView;
	protected ImageView rightView;

	public abstract String getFragmentName();

	/**
	 * 在界面创建之前调用；资源id为0时不显示该图标
	 */
	public void setTitles(String title, int leftResId, int rightResId, int type) {
		this.title = title;
		this.leftResId = leftResId;
		this.rightResId = rightResId;
		this.type = type;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView = (TextView) view.findViewById(R.id.textView_title);
		leftView = (ImageView) view.findViewById(R.id.imageView_left);
		rightView = (ImageView) view.findViewById(R.id.imageView_right);
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
		if (leftView != null && leftResId != 0) {
			leftView.setBackgroundResource(leftResId);
			leftView.setVisibility(View.VISIBLE);
			leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		if (rightView != null && rightResId != 0) {
			rightView.setBackgroundResource(rightResId);
			rightView.setVisibility(View.VISIBLE);
		}
		titleBarAnim();
	}

	/** 标题栏渐显 */
	public void titleBarAnim() {
		if (titleView != null) {
			YoYo.with(Techniques.FadeIn).duration(1500).playOn(titleView);
		}
		if (leftView != null && leftResId != 0) {
			YoYo.with(Techniques.FadeIn).duration(1000).playOn(leftView);
		}
		if (rightView != null && rightResId != 0) {
			YoYo.with(Techniques.FadeIn).duration(1000).playOn(rightView);
		}
	}
}
