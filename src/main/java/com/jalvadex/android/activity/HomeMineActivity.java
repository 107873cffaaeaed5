/*
 * Fills a grid with one cell per icon, pairing each icon with the title at the same index in the
 * mine_type string array. The cells are held as maps in a CommonMapAdapter. Clicks are accepted
 * but do nothing.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.jalvadex.android.R;
import com.jalvadex.android.adapter.CommonMapAdapter;
import com.jalvadex.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMineActivity extends BaseActivity implements View.OnClickListener {

	private String[] titles;
	CommonMapAdapter adapter;

	/**
	 * There are ten icons, and titles[i] is read for each, so mine_type needs at least ten
	 * entries. Two cells share the collection icon.
	 */
	private int[] images = { R.drawable.mine_icon_health,
			R.drawable.mine_icon_date, R.drawable.mine_icon_maillist,
			R.drawable.mine_icon_upload, R.drawable.mine_icon_account,
			R.drawable.mine_icon_collection, R.drawable.mine_icon_collection,
			R.drawable.mine_icon_card, R.drawable.mine_icon_help,
			R.drawable.mine_icon_setup };

	List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_mine);

		// The adapter must exist before initData, which fills it and attaches it to the grid.
		adapter = new CommonMapAdapter(this);
		initData();
	}

	public void initData() {
		titles = getResources().getStringArray(R.array.mine_type);
		GridView gridview = (GridView) findViewById(R.id.GridView);
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Each cell is a map keyed "imageId" for the drawable resource and "title" for its
			// label.
			map.put("imageId", images[i]);
			map.put("title", titles[i]);
			list.add(map);
		}
		adapter.addAll(list);
		gridview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
	}


}
