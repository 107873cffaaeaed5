/*
 * Shows three full-screen guide images in a swipeable pager; tapping the last image opens the main
 * screen and closes the guide. onCreate builds the three ImageViews once and stores them in lists.
 * The adapter adds and removes those same views as the pager asks for pages, so no page view is
 * ever recreated.
 */
package com.jalvadex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalvadex.android.R;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.main.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	private ViewPager splash;
	private List<View> lists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splash = (ViewPager) findViewById(R.id.splash);
		lists = new ArrayList<View>();
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		
		Bitmap bitMap1 = CommonUtils.readBitMap(GuideActivity.this, R.drawable.ydd_splash_01);
		Bitmap bitMap2 = CommonUtils.readBitMap(GuideActivity.this, R.drawable.ydd_splash_02);
		Bitmap bitMap3 = CommonUtils.readBitMap(GuideActivity.this, R.drawable.ydd_splash_03);
		
		ImageView image01 = new ImageView(GuideActivity.this);
		// CENTER_CROP fills the whole page and crops any overflow instead of leaving bars.
		image01.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image01.setImageBitmap(bitMap1);
		
		ImageView image02 = new ImageView(GuideActivity.this);
		image02.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image02.setImageBitmap(bitMap2);
		
		ImageView image03 = new ImageView(GuideActivity.this);
		image03.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image03.setImageBitmap(bitMap3);
		
		
		lists.add(image01);
		lists.add(image02);
		lists.add(image03);
		
		splash.setAdapter(new MyPagerAdapter());
		
		// Only the third image has a click listener, so leaving the guide requires swiping to the
		// last page.
		image03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this,MainFragmentActivity.class));
				// finish() takes the guide off the back stack, so Back from the main screen does
				// not return to it.
				finish();
			}
		});
		
	}
	
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Comparing by identity works because instantiateItem returns the page view itself as
			// its key.
			return view==object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = lists.get(position);
			// A view can have only one parent, so this relies on destroyItem removing the view
			// before the same position is shown again.
			container.addView(view);
			return lists.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(lists.get(position));
		}
		
	}

}
