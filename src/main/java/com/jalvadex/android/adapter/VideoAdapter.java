/*
 * Binds a list of VideoBean entries to rows inflated from a layout id passed to the constructor,
 * each row showing a cover image and a title. getView caches the two views in a ViewHolder tag on
 * first inflation and on each bind fills them from the bean at that position. setData swaps the
 * backing list, and getCount then sizes the list from it.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.bean.VideoBean;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private List<VideoBean> data;
	private LayoutInflater inflater;
	private int id;
	private Context context;
	public VideoAdapter(int item,Context context,List<VideoBean> data) {
		this.data = data;
		id = item;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public void setData(List<VideoBean> data){
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(id, null);
			hodler.imgPath = (ImageView) convertView.findViewById(R.id.imageView_video_imgPath);
			hodler.title = (TextView) convertView.findViewById(R.id.textView_video_title);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		VideoBean videoBean = data.get(position);
		// A null bean leaves the row's views as they were; otherwise a null image URL shows the
		// empty_photo drawable and a non-null one loads ConstantValues.ImageURL followed by that
		// URL.
		if (videoBean != null) {
			if (videoBean.getTitle() != null) {
				hodler.title.setText(videoBean.getTitle());
			}
			String path = ConstantValues.ImageURL + videoBean.getImgUrl();
			if (videoBean.getImgUrl() != null) {
				ImageUtils.loadImage(context,hodler.imgPath , path, true);
			} else {
				hodler.imgPath.setImageResource(R.drawable.empty_photo);
			}
		}
		return convertView;
	}

	/**
	 * Only imgPath and title are assigned in getView; playAccount and comment stay null.
	 */
	private final class ViewHolder {
		ImageView imgPath = null;
		TextView title = null;
		TextView playAccount = null;
		TextView comment = null;
	}
}
