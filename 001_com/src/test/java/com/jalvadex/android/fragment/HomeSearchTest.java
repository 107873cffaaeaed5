package com.jalvadex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.ServerTestCase;
import com.jalvadex.android.activity.AttestationActivity;
import com.jalvadex.android.activity.CaseDetailActivity;
import com.jalvadex.android.activity.ConsulationFragmentActivity;
import com.jalvadex.android.activity.LoginActivity;
import com.jalvadex.android.activity.NewsActivity;
import com.jalvadex.android.activity.WebViewActivity;
import com.jalvadex.android.bean.AdInfo;
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.bean.VideoBean;
import com.jalvadex.android.view.AbSlidingPlayView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeSearchTest extends ServerTestCase {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void login(String phone) throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_input_phone, phone);
		type(login, R.id.et_login_password, "abc123");
		click(login, R.id.btn_user_login);
		waitFor(() -> login.isFinishing());
	}

	/** Shows the fragment in a plain host, as the main screen does in its content area. */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		idle();
		return host;
	}

	private static boolean hasText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	private static void tapItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static String started(FragmentActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void foundTabOpensNewsAndConsultations() throws Exception {
		FoundFragment found = new FoundFragment();
		found.setTitles("发现", 0, 0, 0);
		FragmentActivity host = host(found);
		assertEquals("发现", ((TextView) host.findViewById(R.id.textView_title)).getText().toString());
		click(host, R.id.found_btn_news);
		assertEquals(NewsActivity.class.getName(), started(host));
		click(host, R.id.found_btn_consulation);
		assertEquals(ConsulationFragmentActivity.class.getName(), started(host));
	}
}
