/*
 * Fetches the user's score total and score history and shows the total above a list of entries.
 * getScoreData posts LoginData.Id, reads the reply's "score" string and "ds" array, and appends
 * one IntegralBean per array element to lists. It then sends message 0 to handler, which sets the
 * total, refreshes the adapter and scrolls to the top. The adapter reads lists directly, so the
 * network callback and the list rows share it.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvadex.bean.IntegralBean;

import com.google.gson.Gson;
import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.view.HomeListForScallView;
import com.jalvadex.logincontent.LoginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralAccountActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(id = R.id.textView_title)
	TextView textView_title;
	
	@ViewInject(id = R.id.imageView_left,click="onClick")
	ImageView imageView_left;
	
	private TextView tv_integral_count;
	private HomeListForScallView lv_integral;
	private MyListAdapter listAdapter;
	private ScrollView scroll_integral;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral_account);
		initViews();
		// Runs after initViews because handler uses the views and the adapter that initViews sets
		// up.
		getScoreData();
	}
	
	/**
	 * Both are fields that are filled in place, and each load appends to lists rather than
	 * replacing it.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	private List<IntegralBean> lists = new ArrayList<IntegralBean>();
	private String score;
	
	private void getScoreData() {
		
		map.put("userID", LoginData.Id);
		if (NetUtils.isConnected(IntegralAccountActivity.this)) {
			NetDataWork.postData(ConstantValues.NetAddress+"Ydd_Task.asmx/GetScoreFlowList", 4*60*60, true, map, new NetDataWork.getDataInterface() {
				
				@Override
				public void getData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						score = jsonObject.getString("score");
						JSONArray jsonArray = jsonObject.getJSONArray("ds");
						for (int i =0;i<jsonArray.length();i++) {
							// Gson maps each element's JSON keys to IntegralBean fields of the
							// same names.
							Gson gson = new Gson();
							IntegralBean integralBean = gson.fromJson(jsonArray.getString(i), IntegralBean.class);
							lists.add(integralBean);
						}
						
						// Handing the UI update to handler moves it onto the thread that created
						// the handler, the one that built this activity.
						handler.sendEmptyMessage(0);
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Beans parsed before the failure stay in lists, but the handler is not
						// signalled, so they are not shown.
						Toast.makeText(IntegralAccountActivity.this, "获取积分失败!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else {
			Toast.makeText(IntegralAccountActivity.this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tv_integral_count.setText(score);
				listAdapter.notifyDataSetChanged();
				// Scrolls the enclosing ScrollView back to the top after the list has grown.
				scroll_integral.smoothScrollTo(0, 0);
			}
		}
	};
	
	private void initViews() {
		imageView_left.setBackgroundResource(R.drawable.btn_return);	
		textView_title.setText("积分账户");
		
		tv_integral_count = (TextView) findViewById(R.id.tv_integral_count);
		lv_integral = (HomeListForScallView) findViewById(R.id.lv_integral);
		scroll_integral = (ScrollView) findViewById(R.id.scroll_integral);
		
		listAdapter = new MyListAdapter();
		lv_integral.setAdapter(listAdapter);
	}
	
	
	private class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns placeholder values; getView reads lists itself by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHodler viewHodler = null;
			
			// Inflates a row only when no recycled view is passed in, and caches its three
			// TextViews in the tag for reuse.
			if (convertView == null ) {
				viewHodler = new ViewHodler();
				
				convertView = View.inflate(IntegralAccountActivity.this, R.layout.my_integral_account_item, null);
				viewHodler.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
				viewHodler.tv_intefral_content = (TextView) convertView.findViewById(R.id.tv_intefral_content);
				viewHodler.tv_intefral_num = (TextView) convertView.findViewById(R.id.tv_intefral_num);
				
				convertView.setTag(viewHodler);
			}else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			
			if (lists!=null&&lists.size() > 0) {
				IntegralBean integralBean = lists.get(position);
				
				if (integralBean != null) {
					try {
						viewHodler.tv_add_time.setText(integralBean.CurrentDate);
						
						// Every entry is shown with a "+" prefix.
						viewHodler.tv_intefral_num.setText("+"+integralBean.CurrentScore);
						//从字符串中取相关数据
						String result = integralBean.Remark.substring(integralBean.Remark.indexOf("[")+1,integralBean.Remark.indexOf("]"));
						viewHodler.tv_intefral_content.setText(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			return convertView;
		}
		
	}
	
	
	/**
	 * Caches one row's three TextViews so they are not looked up again on each bind.
	 */
	static class ViewHodler {
		private TextView tv_add_time;
		private TextView tv_intefral_content;
		private TextView tv_intefral_num;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_left:
			finish();
			break;
		}
	}

}
