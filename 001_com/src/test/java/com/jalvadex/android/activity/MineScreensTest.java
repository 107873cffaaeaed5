package com.jalvadex.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The "me" screens that nothing starts: they open with what they need. */
public class MineScreensTest extends ServerTestCase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void screensNothingStartsOpen() throws Exception {
		HomeMineActivity grid = Robolectric.setupActivity(HomeMineActivity.class);
		GridView cells = (GridView) grid.findViewById(R.id.GridView);
		assertEquals(10, cells.getAdapter().getCount());
		assertEquals("设置", text(cells.getAdapter().getView(9, null, cells), R.id.tv_mine_item));

		MyhealthCenterAct health = Robolectric.setupActivity(MyhealthCenterAct.class);
		assertEquals("健康档案", text(health.getWindow().getDecorView(), R.id.textView_title));
		health.findViewById(R.id.rl_health_center_3).performClick();
		assertEquals(2, ((ViewPager) health.findViewById(R.id.viewpager_layout_center)).getCurrentItem());
		assertEquals(View.VISIBLE, health.findViewById(R.id.health_line_3).getVisibility());
		assertEquals(View.GONE, health.findViewById(R.id.health_line_1).getVisibility());

		ControlCenterAct center = Robolectric.buildActivity(ControlCenterAct.class,
				new Intent().putExtra("typeData", "1")).setup().get();
		assertEquals("健康中心", text(center.getWindow().getDecorView(), R.id.textView_title));
		assertEquals("我的医生", text(center.getWindow().getDecorView(), R.id.personal_textView_2));

		UserInfoFragmentActivity user = Robolectric.setupActivity(UserInfoFragmentActivity.class);
		assertEquals("用户详情", text(user.getWindow().getDecorView(), R.id.textView_title));
	}
}
