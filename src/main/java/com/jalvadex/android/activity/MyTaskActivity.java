/*
 * Loads the logged-in user's task list and shows it as one flat list of three groups, each a title
 * row followed by its task rows. getTaskData posts LoginData.Id, parses the "ds" array of the
 * reply into TaskBean objects with Gson and refills lists, then sends message 0 so the handler
 * refreshes TaskAdapter. TaskAdapter maps each flat position back to a group or one of its detail
 * entries using the detail sizes of the first three TaskBeans, and it reuses recycled content rows
 * through ViewHodler tags. Clicks on fixed positions 1 to 5 either close the screen or open other
 * screens.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.TaskBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.main.MainFragmentActivity;
import com.jalvadex.logincontent.LoginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskActivity extends BaseActivity {
	// 存任务列表的集合
	private List<TaskBean> lists = new ArrayList<TaskBean>();
	private ListView lv_task;
	private Map<String, String> map;
	private TaskAdapter adapter;
	/**
	 * Bound by the ViewInject annotation from its id; initView dereferences both fields, so they
	 * must be bound before it runs.
	 */
	@ViewInject(id = R.id.textView_title)
	TextView textView_title;
	@ViewInject(id = R.id.imageView_left, click = "onClick")
	ImageView imageView_left;

	/**
	 * Created while the activity is constructed, so it runs its messages on the main thread, where
	 * the adapter may be notified; message 0 is the only one handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_task_center);
		initView();
		getTaskData();
	}

	private void initView() {
		imageView_left.setBackgroundResource(R.drawable.btn_return);
		textView_title.setText("我的任务");
		lv_task = (ListView) findViewById(R.id.lv_task);
		imageView_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		// The adapter is attached while lists is still empty, so getCount returns 0 and nothing
		// shows until the first refresh message.
		adapter = new TaskAdapter();
		lv_task.setAdapter(adapter);
		lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks are dispatched by raw position, not by the row that sits there, which
				// depends on the detail sizes. Positions 3 and 4 both open MainFragmentActivity,
				// with "main" set to 1 and 0, and positions 2 and 5 both open
				// ConsulationFragmentActivity. Position 0 and anything past 5 do nothing.
				if (position == 1) {
					finish();
				}else if(position == 2){
					CommonUtils.launchActivity(MyTaskActivity.this, ConsulationFragmentActivity.class, null);
				}else if(position == 3){
					Bundle bundle = new Bundle();
					bundle.putInt("main", 1);
					CommonUtils.launchActivity(MyTaskActivity.this, MainFragmentActivity.class, bundle);
				}else if(position == 4){
					Bundle bundle = new Bundle();
					bundle.putInt("main", 0);
					CommonUtils.launchActivity(MyTaskActivity.this, MainFragmentActivity.class, bundle);
				}else if(position == 5){
					CommonUtils.launchActivity(MyTaskActivity.this, ConsulationFragmentActivity.class, null);
				
				}
			}
		});
	}

	private void getTaskData() {
		// With no connection nothing is requested, and the list stays as it was.
		if (NetUtils.isConnected(this)) {
			map = new HashMap<String, String>();
			map.put("userID", LoginData.Id);
			NetDataWork.postData(ConstantValues.NetAddress
					+ "Ydd_Task.asmx/GetTaskList", 1440 * 10, true, map,
					new NetDataWork.getDataInterface() {

						@Override
						public void getData(String data) {
							try {
								// Clearing first means each callback replaces the groups instead
								// of appending to them.
								lists.removeAll(lists);
								JSONObject object = new JSONObject(data);
								// The reply must be an object holding a "ds" array; each element's
								// string is deserialized into one TaskBean.
								JSONArray taskArray = object.getJSONArray("ds");
								for (int i = 0; i < taskArray.length(); i++) {
									Gson gson = new Gson();
									TaskBean bean = gson.fromJson(
											taskArray.getString(i),
											TaskBean.class);
									lists.add(bean);
								}
								// The adapter is notified only through the handler. On a
								// JSONException this line is skipped, so the list keeps whatever
								// was added before the failure and is not refreshed.
								handler.sendEmptyMessage(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Flattens the groups into rows: for detail sizes a, b and c, the rows are title 0, a details,
	 * title 1, b details, title 2, c details. getItem and getView decode a position with the same
	 * chain of comparisons, so changing the row order means changing both.
	 */
	private class TaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (lists != null && lists.size() != 0) {
				// Reads the first three groups unconditionally, so any non-empty list needs at
				// least three TaskBeans with non-null detail lists. Example: detail sizes 2, 3 and
				// 1 give 3 + 2 + 3 + 1 = 9 rows.
				count = lists.size() + lists.get(0).detail.size()
						+ lists.get(1).detail.size()
						+ lists.get(2).detail.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			// Trace with detail sizes 2, 3 and 1: position 0 is group 0; 1 and 2 are its details
			// at position - 1; 3 is group 1; 4 to 6 are its details at position - 2 - 2, giving 0
			// to 2; 7 is group 2; 8 is its detail at 8 - 2 - 3 - 3 = 0. The subtracted 1, 2 and 3
			// skip the title rows passed so far.
			if (position == 0) {
				object = lists.get(0);
			} else if (position <= lists.get(0).detail.size()) {
				object = lists.get(0).detail.get(position - 1);
			} else if (position == lists.get(0).detail.size() + 1) {
				object = lists.get(1);
			} else if (position <= lists.get(0).detail.size() + 1
					+ lists.get(1).detail.size()) {
				object = lists.get(1).detail
						.get(position
								- lists.get(0).detail.size()
								- 2);
			} else if (position == lists.get(0).detail.size() + 2
					+ lists.get(1).detail.size()) {
				object = lists.get(2);
			} else {
				object = lists.get(2).detail
						.get(position
								- lists.get(0).detail.size()
								- lists.get(1).detail.size()
								- 3);
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			// Ids are the flat positions, so they change whenever the group sizes change.
			return position;
		}

		
		/**
		 * Scratch references overwritten on each getView call; only the returned view is used.
		 */
		private View view, viewcontent, view1, viewcontent1, view2,viewcontent2;
		private TextView tv_task_title, tv_task_title1, tv_task_title2;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View returnView = null;
			// Title rows are inflated new every time and carry no tag, so the tag checks below
			// never reuse a recycled title view as a content row.
			if (position == 0) {
				view = View
						.inflate(MyTaskActivity.this,
								R.layout.my_task_center_item_title, null);
				tv_task_title = (TextView) view
						.findViewById(R.id.tv_task_title);
				tv_task_title.setText(lists.get(0).tasktype + "");
				returnView = view;
			} else if (position <= lists.get(0).detail.size()) {
				ViewHodler hodler = null;
				// A recycled view is reused only if it carries a ViewHodler tag, which only
				// content rows set.
				if (convertView == null || convertView.getTag() == null) {
					hodler = new ViewHodler();
					viewcontent = View
							.inflate(
									MyTaskActivity.this,
									R.layout.my_task_center_item_content,
									null);
					hodler.tv_task_type = (TextView) viewcontent
							.findViewById(R.id.tv_task_type);
					hodler.tv_task_progress = (TextView) viewcontent
							.findViewById(R.id.tv_task_progress);
					hodler.tv_task_isfinish = (TextView) viewcontent
							.findViewById(R.id.tv_task_isfinish);
					hodler.tv_task_sroce = (TextView) viewcontent
							.findViewById(R.id.tv_task_sroce);
					hodler.iv_task_progress = (ImageView) viewcontent
							.findViewById(R.id.iv_task_progress);
					viewcontent.setTag(hodler);
				} else {
					viewcontent = convertView;
					hodler = (ViewHodler) viewcontent.getTag();
				}
				// Same offset as getItem: position - 1 skips the group 0 title.
				TaskBean.TaskDetail detail = lists.get(0).detail.get(position - 1);
				if (detail != null) {
					hodler.tv_task_type.setText(detail.taskname + "");
					hodler.tv_task_sroce.setText("+" + detail.score);
					hodler.tv_task_progress.setText(detail.datapercent + "%");
					// Exactly 100 shows the full image and the finished text. Exactly 33 and 67
					// get their own images. Every other value, including values in between, shows
					// the empty image with the unfinished text.
					if (detail.datapercent == 100) {
						hodler.iv_task_progress
								.setImageResource(R.drawable.task_progress_100);
						hodler.tv_task_isfinish.setText("已完成");
					} else {
						hodler.tv_task_isfinish.setText("未完成");
						if (detail.datapercent == 33) {
							hodler.iv_task_progress
									.setImageResource(R.drawable.task_progress_30);
						} else if (detail.datapercent == 67) {
							hodler.iv_task_progress
									.setImageResource(R.drawable.task_progress_60);
						} else {
							hodler.iv_task_progress
									.setImageResource(R.drawable.task_progress_0);
						}
					}
				}
				returnView = viewcontent;
			} else if (position == lists.get(0).detail.size() + 1) {
				view1 = View
						.inflate(MyTaskActivity.this,
								R.layout.my_task_center_item_title, null);
				tv_task_title1 = (TextView) view1
						.findViewById(R.id.tv_task_title);
				tv_task_title1.setText(lists.get(1).tasktype + "");
				returnView = view1;
			} else if (position <= lists.get(0).detail.size() + 1
					+ lists.get(1).detail.size()) {
				ViewHodler hodler1 = null;
				if (convertView == null || convertView.getTag() == null) {
					hodler1 = new ViewHodler();
					viewcontent1 = View
							.inflate(
									MyTaskActivity.this,
									R.layout.my_task_center_item_content,
									null);
					hodler1.tv_task_type = (TextView) viewcontent1
							.findViewById(R.id.tv_task_type);
					hodler1.tv_task_progress = (TextView) viewcontent1
							.findViewById(R.id.tv_task_progress);
					hodler1.tv_task_isfinish = (TextView) viewcontent1
							.findViewById(R.id.tv_task_isfinish);
					hodler1.tv_task_sroce = (TextView) viewcontent1
							.findViewById(R.id.tv_task_sroce);
					hodler1.iv_task_progress = (ImageView) viewcontent1
							.findViewById(R.id.iv_task_progress);
					viewcontent1.setTag(hodler1);
				} else {
					viewcontent1 = convertView;
					hodler1 = (ViewHodler) viewcontent1.getTag();
				}
				// Subtracting 2 skips the two title rows before this detail: with group 0 holding
				// 2 details, position 4 maps to index 0.
				TaskBean.TaskDetail detail = lists.get(1).detail
						.get(position
								- lists.get(0).detail.size()
								- 2);
				if (detail != null) {
					hodler1.tv_task_type.setText(detail.taskname);
					hodler1.tv_task_sroce.setText("+" + detail.score);
					hodler1.tv_task_progress.setText(detail.datapercent + "%");
					if (detail.datapercent == 100) {
						hodler1.iv_task_progress
								.setImageResource(R.drawable.task_progress_100);
						hodler1.tv_task_isfinish.setText("已完成");
					} else {
						hodler1.tv_task_isfinish.setText("未完成");
						if (detail.datapercent == 33) {
							hodler1.iv_task_progress
									.setImageResource(R.drawable.task_progress_30);
						} else if (detail.datapercent == 67) {
							hodler1.iv_task_progress
									.setImageResource(R.drawable.task_progress_60);
						} else {
							hodler1.iv_task_progress
									.setImageResource(R.drawable.task_progress_0);
						}
					}
				}
				returnView = viewcontent1;
			} else if (position == lists.get(0).detail.size() + 2
					+ lists.get(1).detail.size()) {
				view2 = View
						.inflate(MyTaskActivity.this,
								R.layout.my_task_center_item_title, null);
				tv_task_title2 = (TextView) view2
						.findViewById(R.id.tv_task_title);
				tv_task_title2.setText(lists.get(2).tasktype + "");
				returnView = view2;
			} else {
				// the last group never reuses convertView
				View reuseView = null;
				ViewHodler hodler2 = null;
				if (reuseView == null) {
					hodler2 = new ViewHodler();
					viewcontent2 = View
							.inflate(
									MyTaskActivity.this,
									R.layout.my_task_center_item_content,
									null);
					hodler2.tv_task_type = (TextView) viewcontent2
							.findViewById(R.id.tv_task_type);
					hodler2.tv_task_progress = (TextView) viewcontent2
							.findViewById(R.id.tv_task_progress);
					hodler2.tv_task_isfinish = (TextView) viewcontent2
							.findViewById(R.id.tv_task_isfinish);
					hodler2.tv_task_sroce = (TextView) viewcontent2
							.findViewById(R.id.tv_task_sroce);
					hodler2.iv_task_progress = (ImageView) viewcontent2
							.findViewById(R.id.iv_task_progress);
					viewcontent2.setTag(hodler2);
				} else {
					viewcontent2 = reuseView;
					hodler2 = (ViewHodler) viewcontent2.getTag();
				}
				// Subtracting 3 skips all three title rows: with detail sizes 2 and 3 before it,
				// position 8 maps to index 0.
				TaskBean.TaskDetail detail = lists.get(2).detail
						.get(position
								- lists.get(0).detail.size()
								- lists.get(1).detail.size()
								- 3);
				if (detail != null) {
					hodler2.tv_task_type.setText(detail.taskname + "");
					hodler2.tv_task_sroce.setText("+" + detail.score);
					hodler2.tv_task_progress.setText(detail.datapercent + "%");
					if (detail.datapercent == 100) {
						hodler2.iv_task_progress
								.setImageResource(R.drawable.task_progress_100);
						hodler2.tv_task_isfinish.setText("已完成");
					} else {
						hodler2.tv_task_isfinish.setText("未完成");
						if (detail.datapercent == 33) {
							hodler2.iv_task_progress
									.setImageResource(R.drawable.task_progress_30);
						} else if (detail.datapercent == 67) {
							hodler2.iv_task_progress
									.setImageResource(R.drawable.task_progress_60);
						} else {
							hodler2.iv_task_progress
									.setImageResource(R.drawable.task_progress_0);
						}
					}
				}
				returnView = viewcontent2;
			}
			return returnView;
		}

	}

	/**
	 * Holds the five child views of a content row in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHodler {
		TextView tv_task_type, tv_task_progress, tv_task_isfinish,
				tv_task_sroce;
		ImageView iv_task_progress;
	}

}
