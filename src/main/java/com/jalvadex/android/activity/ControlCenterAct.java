/*
 * The activity reads the typeData extra once in onCreate, and both initView and onClick branch on
 * that value. initView binds the tab views, selects the first tab and, for type "2", places the
 * case fragment. Each click then opens a fresh transaction, hides every fragment created so far
 * and moves the underline. For type "2" the click lazily adds or shows the chosen tab's fragment,
 * then commits. The three fragment fields are the shared state that decides whether a tab adds its
 * fragment or only shows it.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.fragment.FavroiteCenterFragment;
import com.jalvadex.logincontent.LoginData;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Hosts a three-tab screen whose labels and content depend on the "typeData" extra: "1" builds the
 * health center tabs, "2" builds the favorites tabs, each with its fragment in frame_layout_center.
 */
public class ControlCenterAct extends BaseActivity implements View.OnClickListener{
	private FragmentTransaction transaction;
	/**
	 * Each stays null until its tab first needs it. Once added, it is hidden and shown rather than
	 * replaced, so it keeps its view state across tab switches.
	 */
	private FavroiteCenterFragment centerFragment, videoFragment, consultFragment;
	@ViewInject(id = R.id.textView_title)
	TextView textView_title;
	/**
	 * The click attribute routes this back image into the same onClick as the tabs, where its case
	 * finishes the activity.
	 */
	@ViewInject(id = R.id.imageView_left, click = "onClick")
	ImageView imageView_left;
	
	/**
	 * Views with the same suffix belong to one tab: the container receives clicks, the text view
	 * holds the label, and the line marks the selected tab.
	 */
	private RelativeLayout personal_rl_1, personal_rl_2, personal_rl_3;
	private TextView personal_textView_1, personal_textView_2, personal_textView_3;
	private View personal_line_1, personal_line_2, personal_line_3;
	
	public static int index = 5;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_center);
		// The type must be read before initView, which branches on it. equals is called on it
		// directly, so the extra is expected to be present.
		type = getIntent().getStringExtra("typeData");
		initView();
	}
	private void initView(){
		FragmentManager fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		imageView_left.setBackgroundResource(R.drawable.btn_return);
		// This is only a default title, because both known types overwrite it below.
		textView_title.setText("医生认证");
		personal_rl_1 = (RelativeLayout) findViewById(R.id.personal_rl_1);
		personal_rl_2 = (RelativeLayout) findViewById(R.id.personal_rl_2);
		personal_rl_3 = (RelativeLayout) findViewById(R.id.personal_rl_3);
		
		personal_textView_1 = (TextView) findViewById(R.id.personal_textView_1);
		personal_textView_2 = (TextView) findViewById(R.id.personal_textView_2);
		personal_textView_3 = (TextView) findViewById(R.id.personal_textView_3);
		
		personal_line_1 = findViewById(R.id.personal_line_1);
		personal_line_2 = findViewById(R.id.personal_line_2);
		personal_line_3 = findViewById(R.id.personal_line_3);
		
		personal_rl_1.setOnClickListener(this);
		personal_rl_2.setOnClickListener(this);
		personal_rl_3.setOnClickListener(this);
		// The screen starts with the first tab selected.
		hideLine();
		personal_line_1.setVisibility(View.VISIBLE);
		if (type.equals("1")){// 健康中心
			textView_title.setText("健康中心");
			personal_textView_1.setText("健康档案");
			personal_textView_2.setText("我的医生");
			personal_textView_3.setText("我的患者");
			
			// For type "1", the third tab is removed unless LoginData.isIdentification is true.
			if (!LoginData.isIdentification){
				personal_rl_3.setVisibility(View.GONE);
			}
		}else if (type.equals("2")){ // 我的收藏
			textView_title.setText("我的收藏");
			personal_textView_1.setText("病例");
			personal_textView_2.setText("视频");
			personal_textView_3.setText("会诊");
			// Each tab's fragment is created once per activity and reused by its tab handler, which
			// only creates it while its field is null.
			if (centerFragment == null) {
				centerFragment = new FavroiteCenterFragment(ConstantValues.FAVORITES_CASE);
			}
			// Once this commits, centerFragment is non-null, so a later click on tab 1 skips the
			// add and only shows it.
			transaction.replace(R.id.frame_layout_center, centerFragment).commit();
		}
	}
	
	/**
	 * All three underlines are cleared, and each caller then makes exactly one visible.
	 */
	private void hideLine(){
		personal_line_1.setVisibility(View.GONE);
		personal_line_2.setVisibility(View.GONE);
		personal_line_3.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// a committed transaction cannot be reused
		transaction = getSupportFragmentManager().beginTransaction();
		// Hide the tabs' fragments before a tab shows content, so only one is visible in the
		// container.
		hideFragments(transaction);
		hideLine();
		switch (v.getId()) {
		case R.id.personal_rl_1:
			personal_line_1.setVisibility(View.VISIBLE);
			// For type "1", the tabs only move the underline and put no fragment in the container.
			if (type.equals("1")){// 健康中心
			}else if (type.equals("2")){ // 我的收藏
				if (centerFragment == null) {
					centerFragment = new FavroiteCenterFragment(ConstantValues.FAVORITES_CASE);
					transaction.add(R.id.frame_layout_center, centerFragment);
				}
				transaction.show(centerFragment);
			}
			break;
		case R.id.personal_rl_2:
			personal_line_2.setVisibility(View.VISIBLE);
			if (type.equals("1")){// 健康中心
			}else if (type.equals("2")){ // 我的收藏
				if (videoFragment == null) {
					videoFragment = new FavroiteCenterFragment(ConstantValues.FAVORITES_VIDEO);
					transaction.add(R.id.frame_layout_center, videoFragment);
				}
				transaction.show(videoFragment);
			}
			break;
		case R.id.personal_rl_3:
			personal_line_3.setVisibility(View.VISIBLE);
			if (type.equals("1")){// 健康中心
			}else if (type.equals("2")){ // 我的收藏
				if (consultFragment == null) {
					consultFragment = new FavroiteCenterFragment(ConstantValues.FAVORITES_CONSUTANTS);
					transaction.add(R.id.frame_layout_center, consultFragment);
				}
				transaction.show(consultFragment);
			}
			break;

		// The back image still falls through to the commit below, so the fragments are hidden as
		// the activity finishes.
		case R.id.imageView_left:
			finish();
			break;
		}
		// There is exactly one commit per click, whichever case ran.
		transaction.commit();
	}
	
	// 切换fragment
		private void hideFragments(FragmentTransaction transaction) {
			if (centerFragment != null) {
				transaction.hide(centerFragment);
			}
			if (videoFragment != null) {
				transaction.hide(videoFragment);
			}
			if (consultFragment != null) {
				transaction.hide(consultFragment);
			}
		}
}
