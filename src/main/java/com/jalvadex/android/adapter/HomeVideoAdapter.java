/*
 * Feeds a grid of four video entries, each row inflated from a layout id given at construction and
 * showing a cover image and a title. getView caches the image and title views in an ObjectClass
 * tag on first inflation. On every bind it fills them from the VideoBean at that position and
 * plays a 500 ms fade-in on the row. Image paths are formed by putting ConstantValues.ImageURL in
 * front of the bean's image URL.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalvadex.android.R;
import com.jalvadex.android.bean.VideoBean;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;

import java.util.List;

public class HomeVideoAdapter extends BaseAdapter {
	private List<VideoBean> data;
	private LayoutInflater inflater;
	private int id;
	private Context context;

	public HomeVideoAdapter(int item, Context context, List<VideoBean> data) {
		this.data = data;
		id = item;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Always reports four rows, so getItem and getView read data positions 0 to 3 and the list
	 * needs at least four entries.
	 */
	@Override
	public int getCount() {
		return 4;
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
		ImageView imgPath;
		TextView title;
		if (convertView == null) {
			convertView = inflater.inflate(id, null);
			imgPath = (ImageView) convertView.findViewById(R.id.imageView_video_imgPath);
			imgPath.setScaleType(ImageView.ScaleType.FIT_XY);
			title = (TextView) convertView.findViewById(R.id.textView_video_title);
			// Only the image and title views are looked up, so the holder's play count and comment
			// slots stay null.
			convertView.setTag(new ObjectClass(imgPath, title, null, null));
		} else {
			ObjectClass hodler = (ObjectClass) convertView.getTag();
			imgPath = hodler.imgPath;
			title = hodler.title;
		}
		VideoBean videoBean = data.get(position);
		if (videoBean != null) {
			// A null title shows no title, not the text of the recycled row.
			if (videoBean.getTitle() != null) {
				title.setText(videoBean.getTitle());
			} else {
				title.setText("");
			}
			String path = ConstantValues.ImageURL + videoBean.getImgUrl();
			if (videoBean.getImgUrl() != null) {
				ImageUtils.loadImage(context,imgPath, path, true);
			} else {
				imgPath.setImageResource(R.drawable.empty_photo);
			}
		}
		// The fade-in runs on every bind, including when a recycled row is rebound, not only on
		// first inflation.
		YoYo.with(Techniques.FadeIn).duration(500).playOn(convertView);
		return convertView;
	}

	private final class ObjectClass {
		ImageView imgPath = null;
		TextView title = null;
		TextView playAccount = null;
		TextView comment = null;

		public ObjectClass(ImageView imgPath, TextView title, TextView playAccount, TextView comment) {
			this.imgPath = imgPath;
			this.title = title;
			this.playAccount = playAccount;
			this.comment = comment;
		}

	}
}
