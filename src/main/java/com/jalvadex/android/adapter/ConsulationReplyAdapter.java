/*
 * Binds Reply objects to item_diagnosis_reply rows showing sender name, round avatar, content and
 * time. Views are found once per inflated row and kept in a ViewHoler tag for later binds. Name,
 * avatar, content and time are rewritten on every bind so a recycled row shows only the current
 * reply. The one-argument constructor leaves the list null; getCount needs a list from the other
 * constructor or assigned to the package-visible field.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalvadex.bean.Reply;

import com.jalvadex.android.R;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;
import com.jalvadex.android.roundImage.CircularImage;

import java.util.List;

public class ConsulationReplyAdapter  extends BaseAdapter{
	
	Context context;
	List<Reply> list;

	public ConsulationReplyAdapter(Context context) {
		super();
		this.context = context;
	}

	public ConsulationReplyAdapter(Context context, List<Reply> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the row positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoler viewHolder;
		if (convertView == null) 
		{
			viewHolder = new ViewHoler();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_diagnosis_reply, null);
			viewHolder.tv_reply_name = (TextView) convertView.findViewById(R.id.tv_reply_name);
			viewHolder.tv_reply_division= (TextView) convertView.findViewById(R.id.tv_reply_division);
			viewHolder.tv_reply_position = (TextView) convertView.findViewById(R.id.tv_reply_position);
			viewHolder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
			viewHolder.tv_reply_inputtime = (TextView) convertView.findViewById(R.id.tv_reply_date);
			viewHolder.imageView = (CircularImage) convertView.findViewById(R.id.reply_head_portrait);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHoler) convertView.getTag();
		}
		Reply bean =list.get(position);
		// A null entry leaves the row untouched, keeping whatever a recycled row last showed.
		if(bean!=null)
		{
			// When sendName is null or empty the name falls back to a fixed label with UserId
			// appended; for example UserId 42 gives that label followed by 42.
			if(!TextUtils.isEmpty(bean.sendName))
			{
				viewHolder.tv_reply_name.setText(bean.getSendName());
			}else
			{
				viewHolder.tv_reply_name.setText("用户"+bean.UserId);
			}
			// TextUtils.isEmpty treats null and an empty string alike, so either shows the default
			// avatar instead of loading IconUrl joined to an empty path.
			if(!TextUtils.isEmpty(bean.ImgUrl)){
				ImageUtils.loadImage(context, viewHolder.imageView, ConstantValues.IconUrl+bean.ImgUrl, true);
			}else{
				viewHolder.imageView.setImageResource(R.drawable.ico_mine_center_default_avatar);
			}
			// A null content or time leaves the text empty.
			viewHolder.tv_reply_content.setText(bean.getContent());
			viewHolder.tv_reply_inputtime.setText(bean.getAddTime());
		}
		return convertView;
	}
     
	class ViewHoler
	{
		CircularImage imageView;
		TextView tv_reply_name;
		TextView tv_reply_division;
		TextView tv_reply_position;
		TextView tv_reply_content;
		TextView tv_reply_inputtime;
	}
}
