/*
 * Loads a user's favorites of one kind, chosen by the "type" argument, page by page into a
 * pull-to-refresh list. initListView picks the service path, binds the adapter to the shared lists
 * field and requests page 1. A header pull asks for page 1 again, and a footer pull asks for the
 * next page; every request uses a page size of 10 and the logged-in user's id. RefreshList's
 * callback parses the reply's "ds" array into lists and then messages handler, which rebinds the
 * adapter, redraws the rows and ends the refresh.
 */
package com.jalvadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.FavoritesListBean;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.JSONHelper;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.view.pulltorefresh.PullToRefreshBase;
import com.jalvadex.android.view.pulltorefresh.PullToRefreshListView;
import com.jalvadex.logincontent.LoginData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavroiteCenterFragment extends BaseFragment {
	public Context mActivity;
	private PullToRefreshListView pullToRefreshListView;
	private List<FavoritesListBean> lists;
	private FavroiteAdapter adapter;
	private String netAddress;
	/**
	 * The last page requested: a footer pull raises it before asking, and a page-1 reply sets it
	 * back to 1. For example, the first load leaves 1, and two footer pulls then ask for pages 2
	 * and 3.
	 */
	private int pageIndex = 1;
	/**
	 * The data callback only changes lists and sends a message. The view work happens in
	 * handleMessage on the looper of the thread that built the fragment, and the message's what
	 * value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.setLists(lists);
			adapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
		}
	};
	/**
	 * Read from the arguments in onCreateView; it selects netAddress in initListView.
	 */
	private int type;

	/** The system re-creates the fragment through this one; the type comes back with the arguments. */
	public FavroiteCenterFragment() {
	}

	/**
	 * The type goes into the arguments rather than only a field, so it is still there when the
	 * fragment is re-created through the no-argument constructor.
	 */
	public FavroiteCenterFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used as the Context for inflating rows in the adapter.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new, null);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// getArguments must not be null, so the fragment must be built with the int constructor or
		// be given arguments; a missing "type" key reads as 0.
		type = getArguments().getInt("type");
		initListView();
		return view;
	}

	private void initListView() {
		// The type selects cases, consultations or videos; any other value leaves netAddress
		// null and the request address starts with "null".
		if (type == ConstantValues.FAVORITES_CASE) {
			netAddress = ConstantValues.NetAddress
					+ "Ydd_Case.asmx/GetCaseCollect?PageSize=";
		} else if (type == ConstantValues.FAVORITES_CONSUTANTS) {
			netAddress = ConstantValues.NetAddress
					+ "Ydd_Consultation.asmx/GetConsultationCollected?PageSize=";
		} else if (type == ConstantValues.FAVORITES_VIDEO) {
			netAddress = ConstantValues.NetAddress
					+ "Ydd_Video.asmx/GetVideoCollected?PageSize=";
		}
		// The adapter holds this same list object, and the callback changes it in place, so the
		// handler's setLists rebinds the same reference.
		lists = new ArrayList<FavoritesListBean>();
		adapter = new FavroiteAdapter();
		adapter.setLists(lists);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setFooterViewVisible(View.VISIBLE);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onHeaderRefresh() {
						// 下拉刷新回调
						RefreshList(10+"", 1,
								"&UserID=" + LoginData.Id);
					}

					@Override
					public void onFooterRefresh()
					{
						// pageIndex is raised before the request is sent; for example, 1 becomes 2
						// and page 2 is requested.
						RefreshList(10+"", ++pageIndex,
								"&UserID=" + LoginData.Id);
					}
				});
		// The first load, page 1, runs as soon as the view is set up.
		RefreshList(10+"", 1,
				"&UserID="+LoginData.Id);
	}

	/**
	 * Address example: pageSize "10", page 2 gives netAddress + "10&pageIndex=2" +
	 * userQuery, where userQuery carries the user id.
	 */
	public void RefreshList(String pageSize, final int page,
			String userQuery) {
		String url = netAddress + pageSize + "&pageIndex="
				+ page + userQuery;
		NetDataWork.getData(url, 14400, true,
				new NetDataWork.getDataInterface() {

					@Override
					public void getData(String data) {
						// Page 1 replaces the list; any other page appends, so refreshing from the
						// header discards earlier pages. A reply without a "ds" array changes nothing.
						FavoritesListBean[] list;
						try {
							list = JSONHelper.parseArray(new JSONObject(data).getJSONArray("ds"),
									FavoritesListBean.class);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						if (page == 1)
						{
							lists.clear();
							// Resetting to 1 after a header reload makes the next footer pull ask
							// for page 2.
							pageIndex = 1;
						}
							lists.addAll(Arrays.asList(list));
						handler.sendEmptyMessage(0);
					}
				});
	}

	@Override
	public String getFragmentName() {
		return null;
	}

	/**
	 * Keeps its own reference to the list through setLists; getCount and getView read that
	 * reference, not the fragment's field.
	 */
	private class FavroiteAdapter extends BaseAdapter {
		private List<FavoritesListBean> lists;

		public List<FavoritesListBean> getLists() {
			return lists;
		}

		public void setLists(List<FavoritesListBean> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			// lists must be set before the ListView asks for a count; initListView calls setLists
			// before setAdapter.
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = View.inflate(mActivity,
						R.layout.my_center_health_record_item, null);
				holder.tv_add_time = (TextView) convertView
						.findViewById(R.id.tv_add_time);
				holder.tv_add_content = (TextView) convertView
						.findViewById(R.id.tv_add_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FavoritesListBean favoritesListBean = lists.get(position);
			if (favoritesListBean != null) {
				// Keeps the date part of collectTime (before the space) and turns slashes into
				// dashes; a missing collectTime shows no date.
				String time = favoritesListBean.collectTime == null ? ""
						: favoritesListBean.collectTime.split(" ")[0].replace("/", "-");
				// Rows are numbered from 1, so position 0 shows "1." followed by the date and the
				// label.
				holder.tv_add_time.setText("" + (position + 1) + "." + time
						+ " 标题:");
				holder.tv_add_content.setText(favoritesListBean.Title);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's two text views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_add_time;
		public TextView tv_add_content;
	}
}
