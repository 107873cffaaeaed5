/*
 * Shows the signed-in user's favorites in three tabs (cases, videos, consultations), loads each
 * tab's list from a web service, opens a row's detail on tap and removes a favorite after a long
 * press and confirmation. onCreate binds the views, builds the reusable confirm dialog, then
 * initListView sets the request parameters and selects the case tab. seletorView stores the tab's
 * list and cancel URLs and starts one of three loaders. Each loader fills lists, the display rows,
 * and a typed list at matching indexes, then posts message 0 so the handler refreshes the adapter.
 * Row clicks, removals and late network replies all read the shared type field, so these paths
 * must agree on it.
 */
package com.jalvadex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvadex.bean.Friend;
import cn.jalvadex.friend.BeanUtil;
import cn.jalvadex.friend.MyDialog;

import com.jalvadex.android.R;
import com.jalvadex.android.adapter.FavroiteAdapter;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.bean.FavoritesListBean;
import com.jalvadex.android.bean.VideoBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.JSONHelper;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.logincontent.LoginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class FavoritesCenterAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound through the ViewInject annotation; click = "onClick" sends back-arrow taps to the
	 * imageView_left case of onClick.
	 */
	@ViewInject(id = R.id.textView_title)
	TextView textView_title;
	@ViewInject(id = R.id.imageView_left, click = "onClick")
	ImageView imageView_left;

	/**
	 * Tab rows, labels and underlines, where suffix 1 is cases, 2 is videos and 3 is
	 * consultations, matching the switch in onClick.
	 */
	private RelativeLayout personal_rl_1, personal_rl_2, personal_rl_3;
	private TextView personal_textView_1, personal_textView_2, personal_textView_3;
	private View personal_line_1, personal_line_2, personal_line_3;

	/**
	 * Selected tab. It picks both the URLs and the list that a row click reads from.
	 */
	private int type = ConstantValues.FAVORITES_CASE;
	private int pageIndex = 1;
	/**
	 * Posted by every loader and filled once in initListView, so every tab asks for page 1 with a
	 * page size of 100.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private FavroiteAdapter adapter;
	private ListView favoritesListView;
	/**
	 * Rows given to the adapter; index i here must describe the same favorite as index i of the
	 * current tab's caseList, videoList or friendlist.
	 */
	private List<FavoritesListBean> lists;
	private List<CaseBean> caseList;
	private List<VideoBean> videoList;
	private List<Friend> friendlist;
	/**
	 * netAddress is the list URL for the current tab; cancelAddress ends in "=" so that a
	 * favorite's id can be appended directly.
	 */
	private String netAddress;
	private String cancelAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come first so findViewById works, and initView must run before
		// initListView, which uses favoritesListView; the dialog is built before any long-press
		// listener can show it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorites_center);
		initView();
		iniDelDialog();
		initListView();
	}

	private void initView() {
		imageView_left.setBackgroundResource(R.drawable.btn_return);
		textView_title.setText("我的收藏");

		personal_rl_1 = (RelativeLayout) findViewById(R.id.personal_rl_1);
		personal_rl_2 = (RelativeLayout) findViewById(R.id.personal_rl_2);
		personal_rl_3 = (RelativeLayout) findViewById(R.id.personal_rl_3);
		personal_textView_1 = (TextView) findViewById(R.id.personal_textView_1);
		personal_textView_2 = (TextView) findViewById(R.id.personal_textView_2);
		personal_textView_3 = (TextView) findViewById(R.id.personal_textView_3);
		personal_line_1 = findViewById(R.id.personal_line_1);
		personal_line_2 = findViewById(R.id.personal_line_2);
		personal_line_3 = findViewById(R.id.personal_line_3);

		personal_rl_1.setOnClickListener(this);
		personal_rl_2.setOnClickListener(this);
		personal_rl_3.setOnClickListener(this);

		// Starts with no underline shown and all rows enabled; seletorView, reached from
		// initListView, then marks the case tab.
		hideLine();
		favoritesListView = (ListView) findViewById(R.id.pull_favorites_list);

	}

	/**
	 * Resets all three tabs; seletorView then disables the selected row, so tapping the current
	 * tab again fires no click and no reload.
	 */
	private void hideLine() {
		personal_line_1.setVisibility(View.GONE);
		personal_line_2.setVisibility(View.GONE);
		personal_line_3.setVisibility(View.GONE);
		personal_rl_1.setEnabled(true);
		personal_rl_2.setEnabled(true);
		personal_rl_3.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// Runs for the back arrow too, which only finishes the activity.
		hideLine();
		switch (v.getId()) {
		case R.id.personal_rl_1:
			type = ConstantValues.FAVORITES_CASE;
			seletorView();
			break;
		case R.id.personal_rl_2:
			personal_line_2.setVisibility(View.VISIBLE);
			type = ConstantValues.FAVORITES_VIDEO;
			seletorView();
			break;
		case R.id.personal_rl_3:
			personal_line_3.setVisibility(View.VISIBLE);
			type = ConstantValues.FAVORITES_CONSUTANTS;
			seletorView();
			break;

		case R.id.imageView_left:
			finish();
			break;
		}
	}

	/**
	 * Every tab switch rebuilds both URLs and fetches the list again from the network.
	 */
	private void seletorView() {
		if (type == ConstantValues.FAVORITES_CASE) {
			personal_line_1.setVisibility(View.VISIBLE);
			personal_rl_1.setEnabled(false);
			netAddress = ConstantValues.NetAddress + "Ydd_Case.asmx/GetCaseCollect";
			// With LoginData.Id "7" and a row id "42", cancelFav requests
			// ...RemoveCaseCollect?UserID=7&CaseID=42.
			cancelAddress = ConstantValues.NetAddress + "Ydd_Case.asmx/RemoveCaseCollect?UserID=" + LoginData.Id
					+ "&CaseID=";
			CaseData();
		} else if (type == ConstantValues.FAVORITES_CONSUTANTS) {
			personal_rl_3.setEnabled(false);
			personal_line_3.setVisibility(View.VISIBLE);
			netAddress = ConstantValues.NetAddress + "Ydd_Consultation.asmx/GetConsultationCollected";
			cancelAddress = ConstantValues.NetAddress + "Ydd_Consultation.asmx/QXConsultationCollect?UserID="
					+ LoginData.Id + "&ConsultationId=";
			ConsultationData();
		} else if (type == ConstantValues.FAVORITES_VIDEO) {
			personal_rl_2.setEnabled(false);
			personal_line_2.setVisibility(View.VISIBLE);
			netAddress = ConstantValues.NetAddress + "Ydd_Video.asmx/GetVideoCollected";
			cancelAddress = ConstantValues.NetAddress + "Ydd_Video.asmx/CancelVideoCollect?UserID=" + LoginData.Id
					+ "&VideoID=";
			VideoData();
		}
	}

	private void initListView() {
		lists = new ArrayList<FavoritesListBean>();
		caseList = new ArrayList<CaseBean>();
		videoList = new ArrayList<VideoBean>();
		friendlist = new ArrayList<Friend>();

		// The adapter gets the same list object that the loaders clear and refill, so
		// notifyDataSetChanged shows their changes.
		adapter = new FavroiteAdapter(lists, this);
		adapter.setLists(lists);
		favoritesListView.setAdapter(adapter);

		map.put("UserID", LoginData.Id);
		map.put("pageIndex", "1");
		map.put("pageSize", "100");
		// The activity always opens on the case tab.
		type = ConstantValues.FAVORITES_CASE;
		seletorView();

		favoritesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position comes from lists but indexes the typed list of the current tab, so both
				// lists must hold the same entries in the same order.
				if (type == ConstantValues.FAVORITES_CASE) {
					// 跳转到案例详情界面
					if (LoginData.isIdentification) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("caseBean", caseList.get(position));
						CommonUtils.launchActivity(FavoritesCenterAct.this, CaseDetailActivity.class, bundle);
					} else {
						Toast.makeText(FavoritesCenterAct.this, "还没有认证,请先认证!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(FavoritesCenterAct.this, AttestationActivity.class);
						// Unverified users are sent to attestation with request code 100 instead
						// of the detail screen.
						startActivityForResult(intent, 100);
					}
				}
				else if (type == ConstantValues.FAVORITES_CONSUTANTS) {
					if (LoginData.isIdentification) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("friend", friendlist.get(position));
						CommonUtils.launchActivity(FavoritesCenterAct.this, ConsulatationDetailActivity.class, bundle);

					} else {
						Toast.makeText(FavoritesCenterAct.this, "还没有认证,请先认证!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(FavoritesCenterAct.this, AttestationActivity.class);
						startActivityForResult(intent, 100);

					}
				}

				else if (type == ConstantValues.FAVORITES_VIDEO) {
					if (LoginData.isIdentification) {
						Intent intent = new Intent(FavoritesCenterAct.this, VideoPlayActivity.class);
						intent.putExtra("video", videoList.get(position));
						startActivity(intent);
					} else {
						Toast.makeText(FavoritesCenterAct.this, "还没有认证,请先认证!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(FavoritesCenterAct.this, AttestationActivity.class);
						startActivityForResult(intent, 100);

					}

				}
			}

		});

		favoritesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// An empty list consumes the long press without showing the dialog.
				if (lists == null || lists.size() == 0){
					return true;
				}
				String id = lists.get(position).Id;
				// The dialog keeps the row's id for the cancel URL and its position for removing
				// the row once the server confirms.
				delDialog.setId(id);
				delDialog.setPosition(position);
				delDialog.show();
				
				return true;
			}
		});
	}

	private MyDialog delDialog;

	/**
	 * Builds one confirm dialog for the whole activity and reuses it for every long press. The
	 * left button only dismisses it; the right button sends the cancel request and leaves the
	 * dialog open until a success reply arrives.
	 */
	private void iniDelDialog() {
		delDialog = new MyDialog(this, new MyDialog.dialogLister() {

			@Override
			public void success(String data) {
				if (data != null) {
					if (data.equals("修改成功!"))
						;
				}
			}
		});
		TextView titile = delDialog.getTitle();
		TextView content = delDialog.getContent();
		Button left = delDialog.getLeft();
		Button right = delDialog.getRight();
		titile.setText("提示");
		content.setText("确定取消收藏吗?");
		left.setText("取消");
		right.setText("确定");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelFav(delDialog.getId());
			}
		});
	}

	private void cancelFav(String id) {
		if (NetUtils.isConnected(this)) {
			// The reply is compared with the exact success text; success posts message 2 and
			// closes the dialog, while any other text posts message 1 and keeps the dialog open.
			NetWork.ForgetPwd(cancelAddress + id, true, new NetWork.getBeanInterface() {

				@Override
				public void getData(String data) {
					if (data.equals("修改成功!")) {
						handler.sendEmptyMessage(2);
						delDialog.dismiss();
					}else{
						handler.sendEmptyMessage(1);
					}

				}
			});
		} else
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Collects results from the network callbacks and handles them on the thread that created the
	 * activity: 0 refreshes the list, 1 reports a failed cancel and 2 removes the cancelled row.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter.setLists(lists);
				adapter.notifyDataSetChanged();
				break; 
			case 1:
				Toast.makeText(FavoritesCenterAct.this, "取消失败!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(FavoritesCenterAct.this, "取消成功!", Toast.LENGTH_SHORT).show();
				// remove(int) drops by index, using the position stored at the long press, e.g.
				// the third row removes index 2 from lists and from the typed list.
				lists.remove(delDialog.getPosition());
				// 打开条目时按同一位置取病例、视频或会诊，所以一并删去
				(type == ConstantValues.FAVORITES_CASE ? caseList : type == ConstantValues.FAVORITES_VIDEO ? videoList : friendlist).remove(delDialog.getPosition());
				adapter.setLists(lists);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	public void CaseData() {

		NetDataWork.postData(netAddress, 14400, true, map, new NetDataWork.getDataInterface() {

			@Override
			public void getData(String data) {
				// A late reply of a tab left meanwhile is dropped.
				if (type != ConstantValues.FAVORITES_CASE) {
					return;
				}
				// removeAll of the list itself empties it, so both lists start empty before
				// parsing.
				lists.clear();
				caseList.removeAll(caseList);
				try {
					if (data != null) {
						JSONArray j_array = new JSONObject(data).getJSONArray("ds");
						// Typed beans and rows come from the same array in the same order, which
						// keeps their indexes aligned for row clicks and removals.
						CaseBean cases[] = JSONHelper.parseArray(j_array, CaseBean.class);
						for (int j = 0; j < cases.length; j++) {
							caseList.add(cases[j]);
						}
						for (int i = 0; i < j_array.length(); i++) {
							JSONObject object = (JSONObject) j_array.get(i);
							FavoritesListBean bean = new FavoritesListBean();
							// The case reply uses the key "CollectTime", while the video and
							// consultation loaders read "collectTime". A missing key throws
							// JSONException; the rows added so far stay and message 0 is still
							// sent.
							bean.collectTime = object.getString("CollectTime");
							bean.Title = object.getString("Title");
							bean.Id = object.getString("Id");
							lists.add(bean);
						}
					}
					// A null reply also ends here, showing an empty tab.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	public void VideoData() {

		NetDataWork.postData(netAddress, 14400, true, map, new NetDataWork.getDataInterface() {

			@Override
			public void getData(String data) {
				// Same guard as the case loader, so a reply for another tab cannot overwrite the
				// rows.
				if (type != ConstantValues.FAVORITES_VIDEO) {
					return;
				}
				lists.clear();
				videoList.removeAll(videoList);
				try {
					if (data != null) {
						JSONArray j_array = new JSONObject(data).getJSONArray("ds");
						// Video beans are parsed from the same "ds" array as the rows, keeping
						// position i the same video in both lists.
						VideoBean videos[] = JSONHelper.parseArray(j_array, VideoBean.class);
						for (int j = 0; j < videos.length; j++) {
							videoList.add(videos[j]);
						}
						for (int i = 0; i < j_array.length(); i++) {
							JSONObject object = (JSONObject) j_array.get(i);
							FavoritesListBean bean = new FavoritesListBean();
							bean.collectTime = object.getString("collectTime");
							bean.Title = object.getString("Title");
							bean.Id = object.getString("Id");
							lists.add(bean);
						}
					}
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	public void ConsultationData() {

		NetDataWork.postData(netAddress, 14400, true, map, new NetDataWork.getDataInterface() {

			@Override
			public void getData(String data) {
				if (type != ConstantValues.FAVORITES_CONSUTANTS) {
					return;
				}
				try {
					lists.clear();
					friendlist.removeAll(friendlist);

					// Only replies longer than ten characters are handed to BeanUtil; the first
					// six characters and the last one are cut off first, e.g. a 20-character reply
					// passes characters 6 to 18.
					if (data != null && data.length() > 10) {
						String j_string = data.substring(6, data.length() - 1);
						BeanUtil beanUtil = BeanUtil.getInstance();

						// friendlist is replaced here rather than refilled, so the cleared list
						// above is discarded whenever this branch runs. getFriends gives null when
						// an entry does not parse: the tab then lists nothing.
						friendlist = beanUtil.getFriends(j_string);
						if (friendlist == null) {
							friendlist = new ArrayList<Friend>();
							handler.sendEmptyMessage(0);
							return;
						}
					}

					// Rows are still parsed from the whole reply as a JSON object with a "ds"
					// array, independently of the trimmed string given to BeanUtil.
					if (data != null) {
						JSONArray j_array = new JSONObject(data).getJSONArray("ds");
						for (int i = 0; i < j_array.length(); i++) {
							JSONObject object = (JSONObject) j_array.get(i);
							FavoritesListBean bean = new FavoritesListBean();
							bean.collectTime = object.getString("collectTime");
							bean.Title = object.getString("Title");
							bean.Id = object.getString("Id");
							lists.add(bean);

						}
					}
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		caseList.removeAll(caseList);
		videoList.removeAll(videoList);
		friendlist.removeAll(friendlist);
		
	}
}
