/*
 * Shows a list of case search results with a count line above it, and opens a case's detail screen
 * when a row is tapped. setListData replaces the list, updates the count text and tells the
 * adapter to redraw. The adapter reads the fragment's caseList on every call, so it always draws
 * whatever list the fragment holds at that moment. A tap checks LoginData in a fixed order: a user
 * who is not logged in goes to LoginActivity, and a logged-in user without identification goes to
 * AttestationActivity, both started with request code 100.
 */
package com.jalvadex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.activity.AttestationActivity;
import com.jalvadex.android.activity.CaseDetailActivity;
import com.jalvadex.android.activity.LoginActivity;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;
import com.jalvadex.logincontent.LoginData;

import java.util.ArrayList;
import java.util.List;

public class CaseSearchFragment extends BaseFragment
{
	private MyAdapter adapter;

	/**
	 * Starts empty, so the adapter and the count show zero until setListData runs; setListData
	 * replaces this reference rather than copying into it.
	 */
	private List<CaseBean> caseList=new ArrayList<CaseBean>();
	private TextView tv_search_count;

	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View view = inflater.inflate(R.layout.search_result_listview,null);
        ListView lv_search_home = (ListView) view.findViewById(R.id.lv_search_home);
    	tv_search_count = (TextView) view.findViewById(R.id.tv_search_count);
        // Shows the size of caseList at view creation, which is 0 unless a list was already set.
        tv_search_count.setText("*搜索相关病例"+caseList.size()+"个");
        adapter = new MyAdapter();
        lv_search_home.setAdapter(adapter);
        lv_search_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Login is checked before identification, so a user who is not logged in is never
				 // sent to the attestation screen.
				 if(LoginData.islogin)
		         {
				      if(LoginData.isIdentification)
				      {
				    	  Bundle bundle=new Bundle();
				    	  // The position indexes caseList directly, so caseList must still hold
				    	  // the list the adapter drew.
				    	  bundle.putSerializable("caseBean", caseList.get(position));
				    	  CommonUtils.launchActivity(getActivity(), CaseDetailActivity.class, bundle);
				      }
				      else
				      {
				    	  Toast.makeText(getActivity(),"还没有认证,请先认证!",Toast.LENGTH_SHORT).show();
    	        	      Intent intent = new Intent(getActivity(),AttestationActivity.class);
    	        	      // Started from the fragment, so the result is delivered to this
    	        	      // fragment; both branches use the same request code, 100.
    	        	      startActivityForResult(intent,100);
				      }
		          }else
    	          {
    	              Toast.makeText(getActivity(),"还没有登录,请先登录!",Toast.LENGTH_SHORT).show();
    	              	Intent intent = new Intent(getActivity(),LoginActivity.class);
	        	    	startActivityForResult(intent,100);
    	          }
			}
		});
    	
		return view;
	}
	
	/**
	 * Must be called after onCreateView, because tv_search_count and adapter are created there;
	 * lists must not be null, since size() is called on it. For example, a list of 3 beans shows a
	 * count of 3 and three rows.
	 */
	public void setListData(List<CaseBean> lists)
	{
		caseList = lists;
		tv_search_count.setText("*搜索相关病例"+caseList.size()+"个");
		adapter.notifyDataSetChanged();
	}
	/**
	 * Holds no data of its own: getCount and getView read the outer caseList, so swapping that
	 * field and calling notifyDataSetChanged is enough to redraw.
	 */
	private class MyAdapter extends BaseAdapter
	{
		public int getCount() {
			return caseList.size();
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHodler hodler;
			// The first time a row is drawn, its child views are found once and cached in the
			// row's tag; a recycled row reuses that holder.
			if(convertView == null)
			{
				hodler = new ViewHodler();
				convertView = View.inflate(getActivity(), R.layout.search_resul_home_item, null);
				hodler.search_imageView = (ImageView) convertView.findViewById(R.id.search_imageView);
                hodler.search_tv_title = (TextView) convertView.findViewById(R.id.search_tv_title);
                convertView.setTag(hodler);
			}else
			{
				hodler = (ViewHodler) convertView.getTag();
			}
			// getCount returns caseList.size(), so any position passed here is below the size
			// whenever the guard passes.
			if(caseList!=null&&caseList.size() > 0)
			{
				CaseBean caseBean = caseList.get(position);
				hodler.search_tv_title.setText(caseBean.getTitle());
                //设置图片
				ImageUtils.loadImage(getActivity(), hodler.search_imageView, (ConstantValues.ImageURL+caseBean.getOldCaseContent()), true);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's image and title views so recycled rows skip findViewById.
	 */
	class ViewHodler
	{
		ImageView search_imageView;
		TextView  search_tv_title;
	}
}
