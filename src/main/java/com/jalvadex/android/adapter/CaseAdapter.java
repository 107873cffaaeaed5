/*
 * Binds a list of CaseBean items to rows inflated from a layout resource id chosen by the caller,
 * showing each item's title and an image. The layout must contain views with the ids
 * imageView_imgPath, textView_title and textView_content. getView finds those views once per new
 * row, stores them in an ObjectClass tag, and reads them back when the list hands in a recycled
 * row. setData swaps the list without notifying observers, so the caller has to refresh the list
 * view afterwards.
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
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;

import java.util.List;

public class CaseAdapter extends BaseAdapter 
{

	private List<CaseBean> data=null;  
	private LayoutInflater inflater;
	/**
	 * Layout resource inflated for every new row; because the caller supplies it, its views must
	 * carry the ids looked up in getView.
	 */
	private int id;  
	private Context context;
	public void setData(List<CaseBean> data) {
		this.data = data;
	}

	public CaseAdapter(int id, Context context,List<CaseBean> data) {
		this.data=data; 
		this.id = id;  
		this.context = context;
		inflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		// Reads the size of whichever list was last given to the constructor or to setData.
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageView imgPath=null;
		TextView title=null;
		 TextView content=null;
		ObjectClass holder = null;
		if(convertView==null)
		{
			// Only a fresh row searches for its child views; later binds of the same row take them
			// from the tag instead.
			convertView = inflater.inflate(id, null);
			imgPath = (ImageView)convertView.findViewById(R.id.imageView_imgPath);
			imgPath.setScaleType(ImageView.ScaleType.FIT_XY);
			title =  (TextView)convertView.findViewById(R.id.textView_title);
			 content =  (TextView)convertView.findViewById(R.id.textView_content);
			 convertView.setTag(new ObjectClass(imgPath, title, content));
		}else
		{
			holder = (ObjectClass)convertView.getTag();  
			imgPath = holder.imgPath;
			title = holder.title;
			 content = holder.content;
		}
		
		CaseBean item = data.get(position);
		
		title.setText(item.getTitle().toString());
		
		// The address is the shared ImageURL prefix joined to getOldCaseContent; when that value
		// is null the row falls back to the empty_photo drawable, which also replaces any picture
		// left over from a recycled row.
		String imgURL=ConstantValues.ImageURL+item.getOldCaseContent();
		if(item.getOldCaseContent()!=null){
			ImageUtils.loadImage(context, imgPath, imgURL, true);
		}else{
			new ImageView(context);
			imgPath.setImageResource(R.drawable.empty_photo); 
		}
		return convertView;
	}
	/**
	 * Holder stored as the row's tag so a recycled row gets its three views back without searching
	 * the hierarchy again.
	 */
	private final class ObjectClass{
		ImageView imgPath=null;
		TextView title=null;
		TextView content=null;
		public ObjectClass(ImageView imgPath, TextView title, TextView content) {
			super();
			this.imgPath = imgPath;
			this.title = title;
			this.content = content;
		} 
	}  
}
