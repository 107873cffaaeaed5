package com.jalvadex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.ServerTestCase;
import com.jalvadex.android.activity.IntegralAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The "me" tab: account state, avatar, check-in, favourites, points and tasks. */
public class MineTabTest extends ServerTestCase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The texts of a list's rows, as the list shows them. */
	private static String rows(ListView list, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : ids) {
				sb.append(text(row, id)).append(id == ids[ids.length - 1] ? "\n" : " ");
			}
		}
		return sb.toString();
	}

	@Test
	public void pointsShowTheTotalAndTheHistory() throws Exception {
		login("13800000001");
		final Activity points = Robolectric.setupActivity(IntegralAccountActivity.class);
		waitFor(() -> text(points.getWindow().getDecorView(), R.id.tv_integral_count).length() > 0);
		assertEquals("积分账户", text(points.getWindow().getDecorView(), R.id.textView_title));
		assertEquals("75", text(points.getWindow().getDecorView(), R.id.tv_integral_count));
		assertEquals("每日签到 2015/3/10 8:15:47 +5\n医生认证 2015/3/5 9:12:30 +50\n完善个人资料 2015/3/2 10:40:12 +20\n",
				rows((ListView) points.findViewById(R.id.lv_integral), R.id.tv_intefral_content, R.id.tv_add_time,
						R.id.tv_intefral_num));
	}
}
