/*
 * Shows the user's videos in a two-column pull-to-refresh grid, filtered by the logged-in user id
 * and, optionally, by a category that arrives as a VideoBus event. RefreshList builds the request,
 * and its callback merges each page into the shared data list. The callback then posts to handler,
 * which pushes the list into the adapter and ends the refresh indicator. A page-1 response
 * replaces the list and resets pageIndex, while pull-up asks for the next page and appends it.
 * Tapping a video checks login first, then that the video has a playback path, then
 * identification, before playback starts.
 */
package com.jalvadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.activity.AttestationActivity;
import com.jalvadex.android.activity.LoginActivity;
import com.jalvadex.android.activity.VideoPlayActivity;
import com.jalvadex.android.adapter.VideoAdapter;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.VideoBean;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.eventbus.bean.VideoBus;
import com.jalvadex.android.pulltorefresh.library.PullToRefreshBase;
import com.jalvadex.android.pulltorefresh.library.PullToRefreshGridView;
import com.jalvadex.logincontent.LoginData;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.jalvadex.android.common.utils.LogUtils;

/**
 * "视频" 视频fragment
 */

@SuppressLint("HandlerLeak")
public class FragmentVideoNew extends BaseFragment {

	// view
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView_video;
	/**
	 * Backing list shared by the adapter, the item click listener and the network callback. The
	 * same instance is handed to the adapter, so clearing or filling it changes what the grid
	 * shows once it is notified.
	 */
	private List<VideoBean> data;
	private VideoAdapter videoAdapter;
	private Activity mActivity;// 上下文
	private boolean ishow = false;

	// bean
	private String strWhere = "userid=" + LoginData.Id; // 请求的StrWhere筛选条件(userid, 选了科室时加classid)
	/**
	 * Highest page asked for by pull-up. It is reset to 1 whenever a page-1 response arrives, such
	 * as after a pull-down or a category change.
	 */
	int pageIndex = 1;//分类数据请求页码默认为1

	public FragmentVideoNew() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Registering here lets onEventMainThread receive VideoBus events. onDestroy unregisters,
		// so each attach needs a matching destroy before the next register.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_new, null);
		initViews(view);

		return view;
	}


	private void initViews(View view) {
		data = new ArrayList<>();
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		gridView_video = mPullRefreshGridView.getRefreshableView();
		gridView_video.setNumColumns(2);
		videoAdapter = new VideoAdapter(R.layout.gridview_fragment_new_item, mActivity, data);
		gridView_video.setAdapter(videoAdapter);
		gridView_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Login and identification failures both open a screen for result with request
				// code 100. An empty video path only shows a toast.
				if (LoginData.islogin) {
					if (!TextUtils.isEmpty(data.get(position).getVideoPath())) {
						if (LoginData.isIdentification) {
							Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
							intent.putExtra("video", data.get(position));
							startActivity(intent);
						} else {
							Toast.makeText(mActivity, "还没有认证,请先认证!", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(mActivity, AttestationActivity.class);
							startActivityForResult(intent, 100);
						}
					} else {
						Toast.makeText(mActivity, "播放地址有误！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, "还没有登录,请先登录!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				RefreshList("1", 1, strWhere, "addtime desc");
				mPullRefreshGridView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pre-increment: with pageIndex at 1, the first pull-up requests page 2 and leaves
				// pageIndex at 2, the next requests page 3.
				RefreshList("1", ++pageIndex, strWhere, "addtime desc");
				Log.i("pageIndex", pageIndex + "");
				mPullRefreshGridView.onRefreshComplete();
			}

		});
		// First load on view creation: page 1 with the current filter.
		RefreshList("1", 1, strWhere, "addtime desc");
	}

	private void initData() {
		videoAdapter.setData(data);
		videoAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载视频数据
	 */
	public void RefreshList(String pageSize, final int page, String where, String orderBy) {
		// PageSize is fixed at 6. page becomes IndexPage and where becomes StrWhere.
		// pageSize and orderBy do not reach the URL, and OrderBy is always the encoded
		// "addtime desc".
		String urlString = ConstantValues.NetAddress + "Ydd_Video.asmx/GetVideoList?PageSize=6&IndexPage=" + page + "&StrWhere=" + where + "&OrderBy="
				+ URLEncoder.encode("addtime desc");

		NetWork.getVideoBeanList(urlString, true, new NetWork.getDataInterface() {

			@Override
			public void getData(List list) {
				// A page-1 response clears the list first, so a refresh or filter change replaces
				// the items. Other pages append, e.g. page 2 after page 1 gives up to 12 items at
				// PageSize 6.
				if (page == 1) {
					data.clear();
					pageIndex = 1;
				}
				data.addAll(list);
				// The adapter is updated through handler rather than inside the callback, so the
				// change runs on the handler's thread.
				handler.sendEmptyMessage(0);
			}
		});

	}

	Handler handler = new Handler() {
		// Every message, whatever its what value, reloads the adapter from data and closes the
		// refresh indicator.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initData();
			mPullRefreshGridView.onRefreshComplete();
		};
	};

	/**
	 * 视频类别更新
	 * 
	 * @param bean
	 */
	public void onEventMainThread(VideoBus bean) {
		LogUtils.i("videobus", bean.Id);
		if (bean != null) {

			// Id "0" means no category, so only the user filter applies. Any other Id is appended,
			// e.g. Id "3" gives "userid=<user id>,classid=3".
			if (bean.Id.equals("0")) {
				strWhere = "userid=" + LoginData.Id;
			} else {
				strWhere = "userid=" + LoginData.Id + ",classid=" + bean.Id;
			}
			// Reloads from page 1, so the callback clears the previous category's items before
			// adding the new ones.
			RefreshList("6", 1, strWhere, "addtime desc");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		ishow = isVisibleToUser;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getFragmentName() {
		return null;
	}

}
