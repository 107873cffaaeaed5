/*
 * Builds the home screen from three independent requests started once the view exists: a banner
 * carousel, two case entries and four videos. The case and video callbacks each store their list
 * and build a fresh adapter, click listener and height fix for their view. The banner callback
 * parses the "ds" array into mAdInfoList and posts message 1 to mHandler, which creates one image
 * view per ad and starts the carousel. Taps on "more" are not handled here: they go to the host's
 * handler as messages 3 or 4. Case and video taps are gated by the login and identification flags,
 * and failure of either opens a screen for result with code 100.
 */
package com.jalvadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvadex.android.R;
import com.jalvadex.android.activity.AttestationActivity;
import com.jalvadex.android.activity.CaseDetailActivity;
import com.jalvadex.android.activity.ConsulationFragmentActivity;
import com.jalvadex.android.activity.LoginActivity;
import com.jalvadex.android.activity.SearchActivity;
import com.jalvadex.android.activity.VideoPlayActivity;
import com.jalvadex.android.activity.WebViewActivity;
import com.jalvadex.android.adapter.CaseAdapter;
import com.jalvadex.android.adapter.HomeSpecialAdapter;
import com.jalvadex.android.adapter.HomeVideoAdapter;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.AdInfo;
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.bean.VideoBean;
import com.jalvadex.android.common.imageloader.AsyncImageLoader;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.GeneralUtil;
import com.jalvadex.android.common.utils.ImageUtils;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.common.utils.ViewUtils;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.util.SetGainHeightMethod;
import com.jalvadex.android.view.AbSlidingPlayView;
import com.jalvadex.android.view.RadioButton;
import com.jalvadex.logincontent.LoginData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor takes the host's Handler, so the host must supply it when the fragment is
 * created.
 */
@SuppressWarnings("rawtypes")
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements View.OnClickListener, RadioButton.OnCheckedChangedListener {
	private static final String TAG = "HomeFragment";
	/** 主线程handler */
	private Handler mainHandler;

	private ListView home_case_lv;
	private GridView home_vedio_gv;
	private HomeVideoAdapter homeVideoAdapter;
	private CaseAdapter caseAdapter;
	private List<CaseBean> caseBeans;
	private List<VideoBean> videoBeans;
	private List<VideoBean> studyBeans;
	private Activity mActivity;
	private List<Drawable> bitmap;
	private AsyncImageLoader asyncImageLoader;
	private AbSlidingPlayView abSlidingPlayView;//广告栏
	/**
	 * One entry per banner page, in carousel order. The carousel click listener uses the clicked
	 * position as an index into this list.
	 */
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<>();// 广告数据集合
	/**
	 * setCheck walks this list by index and checks only the entry matching its argument.
	 */
	private List<RadioButton> lists = new ArrayList<>();

	private TextView case_home_more;
	private TextView video_home_more;
	private GridView home_study_gv;
	private HomeVideoAdapter homeStudyAdapter;

	private ScrollView scrollView; // 主界面scrollView
	private LinearLayout ll_home_search; // 顶部搜索按钮布局
	private ListView home_special_lv; // 专家专区listview
	private HomeSpecialAdapter homeSpecialAdapter; // 专家专区适配器
	private RadioButton rb_video; // 精选视频
	private RadioButton rb_ppt; // 下载幻灯片
	private List<CaseBean> specialBeans;//专家专区数据list

	/**
	 * onClick sends "more" taps to this handler, so it must be non-null by the time the view can
	 * be clicked.
	 */
	public HomeFragment(Handler handler) {
		this.mainHandler = handler;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("wyb", "oncreat");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up first, because the banner handler and both data callbacks write into
		// the views found here.
		initViews(view);
		getBanner();
		getData();
	}

	private void getData() {
		// Asks for page 1 of the cases with PageSize 2, filtered by the user id and with an empty
		// OrderBy.
		String caseUrl = ConstantValues.NetAddress + "Ydd_Case.asmx/GetCaseList?PageSize=2&IndexPage=1" + "&StrWhere=" + "userid=" + LoginData.Id + "&OrderBy=";
		NetWork.getCaseHomeBeanList(caseUrl, true, new NetWork.getDataInterface() {

			@Override
			public void getData(List list) {

				// The list is replaced outright, and initData builds a new adapter on each
				// callback instead of notifying the old one.
				caseBeans = list;
				initData();
			}
		});

		// Same pattern for videos, with PageSize 4, so the home grid shows at most four.
		String videoUrl = ConstantValues.NetAddress + "Ydd_Video.asmx/GetVideoList?PageSize=4&IndexPage=1" + "&StrWhere=" + "userid=" + LoginData.Id + "&OrderBy=";
		NetWork.getVideoBeanList(videoUrl, true, new NetWork.getDataInterface() {

			@Override
			public void getData(List list) {

				videoBeans = list;
				initVideo();
			}
		});
	}

	private void initStudy() {
		homeStudyAdapter = new HomeVideoAdapter(R.layout.home_vedio_item, mActivity, studyBeans);
		home_study_gv.setAdapter(homeStudyAdapter);
		SetGainHeightMethod.setGridViewHeightBasedOnChildren(home_study_gv);

		home_study_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Study items only show their title in a toast; nothing is opened.
				GeneralUtil.showToast(getActivity(), studyBeans.get(position).getTitle());
			}
		});
	}

	private void initVideo() {
		homeVideoAdapter = new HomeVideoAdapter(R.layout.home_vedio_item, mActivity, videoBeans);
		home_vedio_gv.setAdapter(homeVideoAdapter);
		SetGainHeightMethod.setGridViewHeightBasedOnChildren(home_vedio_gv);

		home_vedio_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Same gate as the video tab: login first, then a non-empty video path, then
				// identification, before the video is passed to the player under "video".
				if (LoginData.islogin) {
					if (!TextUtils.isEmpty(videoBeans.get(position).getVideoPath())) {
						if (LoginData.isIdentification) {
							Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
							intent.putExtra("video", videoBeans.get(position));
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
					Toast.makeText(mActivity, "还没有登录,请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});

	}

	public void initData() {
		caseAdapter = new CaseAdapter(R.layout.listview_fragment_new_item, mActivity, caseBeans);
		home_case_lv.setAdapter(caseAdapter);
		SetGainHeightMethod.fixListViewHeight(home_case_lv);
		home_case_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cases check login and identification but have no path check. The chosen CaseBean
				// is passed as a Serializable under "caseBean".
				if (LoginData.islogin) {
					if (LoginData.isIdentification) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("caseBean", caseBeans.get(position));
						CommonUtils.launchActivity(mActivity, CaseDetailActivity.class, bundle);
					} else {
						Toast.makeText(mActivity, "还没有认证,请先认证!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mActivity, AttestationActivity.class);
						startActivityForResult(intent, 100);
					}
				} else {
					Toast.makeText(mActivity, "还没有登录,请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			}
		});
	}

	private void getBanner() {
		// When offline, a toast is shown and no request is made, so the carousel gets no pages.
		if (NetUtils.isConnected(mActivity)) {
			String adUrl = ConstantValues.NetAddress + "Ydd_Misc.asmx/GetBanner";
			NetDataWork.postData(adUrl, 4 * 60 * 60, true, null, new NetDataWork.getDataInterface() {
				
				@Override
				public void getData(String data) {
					
					try {
						// A null response is skipped and no message is sent. A JSONException on
						// the object or "ds" array is caught before message 1 is sent. In both
						// cases the carousel is not built.
						if (data != null) {
							JSONObject jsonObject = new JSONObject(data);
							JSONArray jsonArray = jsonObject.getJSONArray("ds");
							// A view built again asks again, so the list starts afresh.
							mAdInfoList.clear();
							AdInfo adInfo;
							for (int i = 0; i < jsonArray.length(); i++) {
								Gson gson = new Gson();
								adInfo = gson.fromJson(jsonArray.get(i).toString(), AdInfo.class);
								
								mAdInfoList.add(adInfo);
							}
							// Hands the filled list to mHandler, which builds the carousel views
							// on the handler's thread.
							mHandler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			Toast.makeText(mActivity, "没有网络...", Toast.LENGTH_SHORT).show();
		}

	}

	private void initViews(View view) {
		abSlidingPlayView = (AbSlidingPlayView) view.findViewById(R.id.abSlidingPlayView);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView); // scrollview
		ll_home_search = (LinearLayout) view.findViewById(R.id.ll_home_search);
		ll_home_search.setOnClickListener(this);
		home_case_lv = (ListView) view.findViewById(R.id.home_case_lv); // 经典案例
		home_vedio_gv = (GridView) view.findViewById(R.id.home_vedio_gv); // 跟谁学视频
		view.findViewById(R.id.ll_case_more).setOnClickListener(this);

		view.findViewById(R.id.rl_vedio_more).setOnClickListener(this);
		case_home_more = (TextView) view.findViewById(R.id.case_home_more); // 点击案例更多
		video_home_more = (TextView) view.findViewById(R.id.video_home_more); // 点击视频更多
		case_home_more.setOnClickListener(this);
		video_home_more.setOnClickListener(this);
		// 滑动广告栏
		abSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
			
			@Override
			public void onClick(int position) {
				// Ads with an empty weburl ignore the tap; the others open the web view screen
				// with the whole AdInfo under "webview".
				AdInfo adInfo = mAdInfoList.get(position);
				if (!TextUtils.isEmpty(adInfo.weburl)){
					Intent intent = new Intent(mActivity, WebViewActivity.class);
					intent.putExtra("webview", adInfo);
					startActivity(intent);
				}
				
			}
		});

	};

	/**
	 * Message 1 builds one FIT_XY image view per ad, in list order, loading each ad's imgurl. The
	 * views are then attached to the carousel. Other values of what are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 广告栏
				ViewUtils.getScreenWidth(mActivity);
				asyncImageLoader = new AsyncImageLoader(mActivity);
				List<View> imageViews = new ArrayList<View>();
				bitmap = new ArrayList<Drawable>();
				for (int i = 0; i < mAdInfoList.size(); i++) {
					ImageView imageView;
					imageView = new ImageView(mActivity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);

					ImageUtils.loadImage(mActivity, imageView, mAdInfoList.get(i).imgurl, true);
					imageViews.add(imageView);
				}
				// The carousel is told about the enclosing scrollView and started before its pages
				// are added.
				abSlidingPlayView.setParentScrollView(scrollView);
				abSlidingPlayView.startPlay();
				abSlidingPlayView.addView(imageViews);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {

		return TAG;
	}

	@Override
	public void onClick(View v) {
		// ll_case_more and case_home_more both send 3 to the host, and rl_vedio_more and
		// video_home_more both send 4. The host decides what those numbers mean.
		switch (v.getId()) {
		case R.id.ll_case_more:
		case R.id.case_home_more: // 点击案例更多
			mainHandler.sendEmptyMessage(3);
			break;
		case R.id.rl_vedio_more:
		case R.id.video_home_more: // 点击视频更多
			mainHandler.sendEmptyMessage(4);
			break;
		case R.id.relativeLayout_consulation_layout: // 多方会诊按钮事件
			GeneralUtil.showToast(mActivity, "点击》》》》》》会诊");
			Intent intent = new Intent(mActivity, ConsulationFragmentActivity.class);
			mActivity.startActivity(intent);
			break;
		// Search is started from the host activity, not from the fragment.
		case R.id.ll_home_search: // 首页搜索事件
			Intent searchIntent = new Intent(mActivity, SearchActivity.class);
			mActivity.startActivity(searchIntent);
		default:
			break;
		}
	}

	@Override
	public void onCheckedChaged(int id, boolean checked) {
		// rb_video maps to index 0 and rb_ppt to index 1. Any other id changes nothing.
		switch (id) {
		case R.id.rb_video:
			setCheck(0);
			break;
		case R.id.rb_ppt:
			setCheck(1);
			break;
		}

	}

	/**
	 * Checks the entry at index and unchecks every other one, e.g. index 1 in a two-item list
	 * checks item 1 and clears item 0. If index is at or past the end, the loop never matches and
	 * all entries end up unchecked.
	 */
	private void setCheck(int index) {

		for (int i = 0; i < lists.size(); i++) {
			if (i == index) {
				lists.get(index).setChecked(true);
			} else {
				lists.get(i).setChecked(false);
			}

		}
	}

}
