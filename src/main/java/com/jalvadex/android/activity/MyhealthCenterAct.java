/*
 * Shows a three-tab health screen: a ViewPager holds three fragments, and above it sit three
 * clickable tab layouts, each with an indicator line. Tab clicks move the pager. The pager's
 * page-change listener then redraws the indicators through hideLine, so a swipe and a tap end in
 * the same state. The selected tab's layout is disabled so it cannot be tapped again, and hideLine
 * re-enables all three before one is disabled. Views must be looked up in initView before
 * initfragment runs, because every indicator step touches them.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyhealthCenterAct extends BaseActivity implements View.OnClickListener{
	@ViewInject(id=R.id.textView_title)
	TextView textView_title;
	@ViewInject(click="onClick",id=R.id.imageView_left)
	ImageView imageView_left;
	@ViewInject(id=R.id.imageView_right)
	ImageView imageView_right;
	private RelativeLayout rl_health_center_1,rl_health_center_2,rl_health_center_3;
	private View health_line_1,health_line_2,health_line_3;
	private int type=1;
	private ViewPager viewpager_layout_center;
	private FragmentManager fragmentManager;
	private HealthFragment healthfragment;
	private MyDoctor doctorFragment;
	private MyPatient patientFragment;
	/**
	 * Pages in display order; the positions must match HEALTHCENTER, MYDOCTOR and PATIENT, because
	 * both the adapter and the tab handlers index by those constants.
	 */
	private List<Fragment> lists=new ArrayList<Fragment>();
	private static final int HEALTHCENTER=0;
	private static final int MYDOCTOR=1;
	private static final int PATIENT=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_center);
		// Order matters: initfragment calls hideLine and configures the pager, and both need the
		// views found in initView.
		initView();
		initfragment();
	}
	private void initfragment(){
		hideLine();
		fragmentManager=getSupportFragmentManager();
		healthfragment=new HealthFragment();
		doctorFragment=new MyDoctor();
		patientFragment=new MyPatient();
		lists.add(healthfragment);
		lists.add(doctorFragment);
		lists.add(patientFragment);
		viewpager_layout_center.setOffscreenPageLimit(0);
		viewpager_layout_center.setAdapter(new MypagerFragment(getSupportFragmentManager()));
		// Each page change, by swipe or by setCurrentItem, clears all indicators and marks only
		// the new page. For example, position 1 shows health_line_2 and disables the second tab.
		viewpager_layout_center.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				hideLine();
				switch (position) {
				case HEALTHCENTER:
					health_line_1.setVisibility(View.VISIBLE);
					rl_health_center_1.setEnabled(false);
					break;
				case MYDOCTOR:
					health_line_2.setVisibility(View.VISIBLE);
					rl_health_center_2.setEnabled(false);
					break;
				case PATIENT:
					health_line_3.setVisibility(View.VISIBLE);
					rl_health_center_3.setEnabled(false);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Set by hand because the pager already sits on page 0, so setCurrentItem(HEALTHCENTER) is
		// not a change and onPageSelected is not called for it.
		health_line_1.setVisibility(View.VISIBLE);
		rl_health_center_1.setEnabled(false);
		viewpager_layout_center.setCurrentItem(HEALTHCENTER);
	}
	
	private void 	initView(){
		imageView_left.setBackgroundResource(R.drawable.btn_return);
		textView_title.setText("健康档案");
		imageView_right.setBackgroundResource(R.drawable.health_center_add);
		rl_health_center_1=(RelativeLayout) findViewById(R.id.rl_health_center_1);
		rl_health_center_2=(RelativeLayout) findViewById(R.id.rl_health_center_2);
		rl_health_center_3=(RelativeLayout) findViewById(R.id.rl_health_center_3);
		rl_health_center_1.setOnClickListener(this);
		rl_health_center_2.setOnClickListener(this);
		rl_health_center_3.setOnClickListener(this);
		health_line_1=findViewById(R.id.health_line_1);
		health_line_2=findViewById(R.id.health_line_2);
		health_line_3=findViewById(R.id.health_line_3);
		viewpager_layout_center=(ViewPager) findViewById(R.id.viewpager_layout_center);
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_health_center_1:
			// The line shown here is set again by onPageSelected once setCurrentItem changes the
			// page. The current page's tab is disabled, so a tab case only runs for a different
			// page.
			health_line_1.setVisibility(View.VISIBLE);
			rl_health_center_1.setEnabled(false);
			viewpager_layout_center.setCurrentItem(HEALTHCENTER);
			break;
		case R.id.rl_health_center_2:
			health_line_2.setVisibility(View.VISIBLE);
			rl_health_center_2.setEnabled(false);
			viewpager_layout_center.setCurrentItem(MYDOCTOR);
			break;
		case R.id.rl_health_center_3:
			health_line_3.setVisibility(View.VISIBLE);
			rl_health_center_3.setEnabled(false);
			viewpager_layout_center.setCurrentItem(PATIENT);
			break;
		// Reached from the back arrow, which the ViewInject click attribute wires to this method.
		case R.id.imageView_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void hideLine(){
		health_line_1.setVisibility(View.GONE);
		health_line_2.setVisibility(View.GONE);
		health_line_3.setVisibility(View.GONE);
		rl_health_center_1.setEnabled(true);
		rl_health_center_2.setEnabled(true);
		rl_health_center_3.setEnabled(true);
	}
	/**
	 * getItem returns the prebuilt fragments from lists rather than new ones, and
	 * FragmentPagerAdapter asks for an item only when it has none stored for that position.
	 */
	private class MypagerFragment extends FragmentPagerAdapter {

		public MypagerFragment(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return lists.get(position);
		}
		@Override
		public int getCount() {
			return lists.size();
		}
	}
}
