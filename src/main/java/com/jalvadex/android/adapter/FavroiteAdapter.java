/*
 * Lists FavoritesListBean entries in my_center_health_record_item rows, each numbered from 1 and
 * showing its collection date and title. Row views are found once and kept in a ViewHolder tag for
 * reuse. getLists and setLists read and replace the held list without notifying observers. getItem
 * and getItemId give null and zero for every position.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.bean.FavoritesListBean;

import java.util.List;

public class FavroiteAdapter extends BaseAdapter{

	private List<FavoritesListBean> lists;
	private Context context;
	public FavroiteAdapter(List<FavoritesListBean> lists, Context context) {
		super();
		this.lists = lists;
		this.context = context;
	}
	
	public List<FavoritesListBean> getLists() {
		return lists;
	}

	public void setLists(List<FavoritesListBean> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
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
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_center_health_record_item, null);
			
			holder.tv_add_time=(TextView) convertView.findViewById(R.id.tv_add_time);
			holder.tv_add_content=(TextView) convertView.findViewById(R.id.tv_add_content);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		FavoritesListBean favoritesListBean = lists.get(position);
		// A null entry skips the update, so a recycled row keeps its earlier text.
		if(favoritesListBean!=null){
			try {
				// Takes the date part of collectTime (before the space) with slashes turned into
				// dashes, for example "2015/3/12 10:00" becomes "2015-3-12"; a null value shows no date.
				String time = favoritesListBean.collectTime == null ? ""
						: favoritesListBean.collectTime.split(" ")[0].replace("/", "-");
				// The number is position plus one, so the row at position 0 reads "1." and the row
				// at position 2 reads "3.", followed by the date, spaces and a fixed title label.
				holder.tv_add_time.setText((position+1)+"."+time+"    标题:");
				holder.tv_add_content.setText(favoritesListBean.Title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	/**
	 * Holder kept as the row's tag so its two text views are found only when the row is first
	 * inflated.
	 */
	class ViewHolder{
		TextView tv_add_time;
		TextView tv_add_content;
	}

}
