/*
 * Builds a consultation screen with a title bar, a pull-to-refresh expandable list and a
 * department drop-down. setTitles stores a title and icon ids before any view exists; onCreateView
 * finds the views through initUI, and onViewCreated then applies the stored values and fades the
 * title bar in. Tapping the title opens a PopupWindow grid below the title bar, and picking a grid
 * cell or the all-departments entry rewrites the title text and size and closes the popup. The
 * fragment is the click listener for the title bar and the popup, and onClick routes each click by
 * view id. initData attaches the adapter and a refresh listener that calls getData and re-expands
 * every group after each pull.
 */
package com.jalvadex.android.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalvadex.android.R;
import com.jalvadex.android.adapter.Consulation_ExpandableListViewAdapter;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.ConsulationBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.GeneralUtil;
import com.jalvadex.android.common.utils.ToastUtils;
import com.jalvadex.android.pulltorefresh.library.PullToRefreshBase;
import com.jalvadex.android.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsulationFragment extends BaseFragment implements View.OnClickListener {

	private String title;
	private int leftId, rightId;
	private ExpandableListView expandableListView;
	private Consulation_ExpandableListViewAdapter consulationExpandableListViewAdapter;
	private List<ConsulationBean> consulationList;
	private PullToRefreshExpandableListView mPullRefreshListView;

	private LayoutInflater layoutInflater;
	private List<ConsulationBean> group_list;
	private List<List<String>> item_list;
	private TextView mTitleTv;
	private ImageView imageView_left;
	private ImageView imageView_right;
	private Activity mActivity;
	private ArrayList<HashMap<String, Object>> lstImageItem;
	private PopupWindow mPopupWindow;
	private RelativeLayout title_bar;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private int mScreenWidth;
	private int mScreenHeight;

	private int groupIndex;

	/**
	 * Call this before the view is created, because the values are applied only in onViewCreated.
	 * An id of 0 means no icon, and an empty title leaves the layout's own text.
	 */
	public void setTitles(String title, int leftId, int rightId) {
		this.title = title;
		this.leftId = leftId;
		this.rightId = rightId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because initUI, the toasts and the popup all need a Context; onAttach runs before
		// onCreateView, so the field is already set when initUI reads it.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing the container with attachToRoot false lets the layout take its params from the
		// container while the fragment manager does the actual attaching.
		View view = inflater.inflate(R.layout.fragment_consulation, container,
				false);
		// 初始化界面
		initUI(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The null checks guard against the view not having been created; at this point initUI has
		// already assigned these views.
		if (!GeneralUtil.isEmpty(title)) {
			if (null != mTitleTv) {
				mTitleTv.setText(title);
			}
		}

		if (leftId != 0) {
			if (null != imageView_left) {
				imageView_left.setBackgroundResource(leftId);
			}
		}

		if (rightId != 0) {
			if (null != imageView_right) {
				imageView_right.setBackgroundResource(rightId);
			}
		}
		// Runs after the backgrounds are set, so the icons fade in already showing their new
		// images.
		titleBarAnim();
	}

	@Override
	public void titleBarAnim() {
		if (null != mTitleTv) {
			YoYo.with(Techniques.FadeIn).duration(1500).playOn(mTitleTv);
		}

		if (leftId != 0) {
			YoYo.with(Techniques.FadeIn).duration(1000).playOn(imageView_left);
		}

		if (rightId != 0) {
			YoYo.with(Techniques.FadeIn).duration(1000).playOn(imageView_right);
		}
	}

	@Override
	public String getFragmentName() {
		return null;
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	private void initUI(View view) {
		mTitleTv = (TextView) view.findViewById(R.id.textView_title);
		// Puts a down arrow to the right of the title text, marking the title as the control that
		// opens the department drop-down.
		mTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.consulation_btn_downarrow, 0);
		// This fragment handles clicks on the title and both icons; onClick tells them apart by
		// view id.
		mTitleTv.setOnClickListener(this);
		imageView_left = (ImageView) view.findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(this);
		imageView_right = (ImageView) view.findViewById(R.id.imageView_right);
		imageView_right.setOnClickListener(this);

		title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);

		mPullRefreshListView = (PullToRefreshExpandableListView) view
				.findViewById(R.id.pull_refresh_expandable_list);
		expandableListView = mPullRefreshListView.getRefreshableView();
		expandableListView.setGroupIndicator(null);// 隐藏组别箭头
		expandableListView.setDivider(null);// 取消分割线
		// BOTH turns on pull-down and pull-up at the same time, and onRefresh tells the two apart
		// with isHeaderShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// Depends on mActivity, so it relies on onAttach having run before onCreateView.
		layoutInflater = LayoutInflater.from(mActivity);
		getData(false);
	}

	/**
	 * Replaces group_list with a new empty list on every call, including each refresh. The request
	 * address asks for PageCount 6 starting at 1, ordered by addtime descending.
	 */
	private void getData(boolean isNet) {
		group_list = new ArrayList<ConsulationBean>();

		String netAddress = CommonUtils.getBaseUrl()
				+ "Ydd_Consultation.asmx/GetConsultationList?PageCount=6&StartCount=1&OrderField=addtime&OrderModal=desc";
	}

	/**
	 * Needs initUI to have run first, because expandableListView and mPullRefreshListView come
	 * from there. It binds group_list and item_list, expands every group and installs the refresh
	 * listener.
	 */
	private void initData() {
		consulationExpandableListViewAdapter = new Consulation_ExpandableListViewAdapter(
				mActivity, group_list, item_list, layoutInflater);
		expandableListView.setAdapter(consulationExpandableListViewAdapter);

		int groupCount = group_list.size();
		// ExpandableListView groups start collapsed, so each index from 0 to count-1 is expanded;
		// for example, 3 groups expand 0, 1 and 2.
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		this.setRefreshListener();
	}

	/** 刷新列表更新状态 */
	private void setRefreshListener() {

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {

						// isHeaderShown is true for a pull-down and false for a pull-up. Both
						// branches call getData(true), and only the toast differs.
						if (mPullRefreshListView.isHeaderShown()) {
							// 显示下拉刷新:
							ToastUtils.showShort(mActivity, "下拉刷新...");
							getData(true);
						} else {
							// 显示上拉加载更多:
							ToastUtils.showShort(mActivity, "上拉加载更多...");
							getData(true);
						}
						consulationExpandableListViewAdapter
								.notifyDataSetChanged();
						// Ends the refresh indicator, then expands the groups again so the list
						// shows children without a tap.
						mPullRefreshListView.onRefreshComplete();
						// 设置列表展开
						int groupCount = group_list.size();
						for (int i = 0; i < groupCount; i++) {
							expandableListView.expandGroup(i);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The ids for all departments and for the close button belong to popup views, and they
		// arrive here because showPopup sets this fragment as their listener.
		switch (v.getId()) {
		case R.id.textView_title:
			GeneralUtil.showToast(mActivity, "科室");
			showPopup();
			break;
		case R.id.tv_all_departments:// 全部科室
			// Picking all departments resets the title to fixed text at size 26; a grid pick uses
			// size 18 instead.
			mTitleTv.setText("会诊");
			mTitleTv.setTextSize(26);
			// mPopupWindow is created in showPopup, and these ids exist only inside the popup, so
			// the window is set by the time they are clicked.
			mPopupWindow.dismiss();
			break;
		case R.id.iv_consulation_department_btn_close:// 关闭按钮
			mPopupWindow.dismiss();
			break;
		case R.id.imageView_left:
			// The left icon closes the whole host activity, not just this fragment.
			mActivity.finish();
			break;
		case R.id.imageView_right:
			GeneralUtil.showToast(mActivity, "编辑");
			break;

		default:
			break;
		}
	}

	/** 下拉弹窗 */
	private void showPopup() {

		// Every tap on the title inflates a new view and creates a new PopupWindow, and
		// mPopupWindow then refers to the newest one.
		View popupWindowView = LayoutInflater.from(mActivity).inflate(
				R.layout.consulation_down_layout, null);

		GridView gridView_consulation_down = (GridView) popupWindowView
				.findViewById(R.id.gridView_consulation_down);
		TextView tv_all_departments = (TextView) popupWindowView
				.findViewById(R.id.tv_all_departments);
		tv_all_departments.setClickable(true);
		tv_all_departments.setOnClickListener(this);
		ImageView iv_consulation_department_btn_close = (ImageView) popupWindowView
				.findViewById(R.id.iv_consulation_department_btn_close);
		iv_consulation_department_btn_close.setOnClickListener(this);

		lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Builds ten entries that share one icon; each text is a fixed label followed by its index
		// from 0 to 9, so index 3 gives the label followed by 3.
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.consulation_department_xinxueguan);// 添加图像资源的ID
			map.put("ItemText", "精神卫生科" + String.valueOf(i));// 按序号做ItemText
			lstImageItem.add(map);
		}
		// SimpleAdapter pairs each key with a view id by position in the two arrays: ItemImage
		// goes to R.id.ItemImage and ItemText to R.id.ItemText. Keep both arrays in the same
		// order.
		SimpleAdapter saImageItems = new SimpleAdapter(mActivity,
				lstImageItem,// 数据来源
				R.layout.gridview_consulation_down_item,
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },
				// 子项布局里面的一个ImageView,一个TextView ID
				new int[] { R.id.ItemImage, R.id.ItemText });

		// 添加并且显示
		gridView_consulation_down.setAdapter(saImageItems);

		// 创建PopupWindow对象
		mPopupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 需要设置一下此参数，点击外边可消失 , 这个是点击模糊部分消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		mPopupWindow.setFocusable(true);

		// 显示在标题栏的下方
		mPopupWindow.showAsDropDown(title_bar);

		gridView_consulation_down
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes lstImageItem, which is the same list the grid's
						// adapter draws, so the entry read here matches the tapped cell.
						HashMap<String, Object> itemMap = lstImageItem
								.get(position);
						String txt = (String) itemMap.get("ItemText");
						mTitleTv.setText(txt + "");
						mTitleTv.setTextSize(18);
						mPopupWindow.dismiss();
					}
				});
	}
}
