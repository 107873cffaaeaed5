/*
 * Binds a list of CaseBean items to rows of the item_special layout, each row showing a background
 * image, a title and a content text. getView inflates a row once, caches its three views in a
 * ViewHolder stored as the view's tag, and on later binds reads them back from the tag before
 * filling them from the bean at that position. The list given to the two-argument constructor
 * backs getCount, getItem and getView, so it must be set before the adapter is attached.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.common.utils.ImageUtils;

import java.util.List;

public class HomeSpecialAdapter extends BaseAdapter {
    Context context;
    List<CaseBean>caseBeans;
    @Override
    public int getCount() {
        return caseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return caseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public HomeSpecialAdapter(Context context,List<CaseBean>caseBeans){
        this.context=context;
        this.caseBeans=caseBeans;
    }
    public HomeSpecialAdapter(Context context){

    }
    /**
     * A non-null convertView is a recycled row whose holder is already in its tag, so findViewById
     * runs only once per inflated row and each bind only rewrites the image and the two texts.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView=LinearLayout.inflate(context, R.layout.item_special,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_special_text);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_special_title);
            viewHolder.iv_bg=(ImageView)convertView.findViewById(R.id.iv_special);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder)convertView.getTag();
        }
        CaseBean caseBean = caseBeans.get(position);
        ImageUtils.loadImage(context, viewHolder.iv_bg,caseBean.getImgUrl(), true);
        viewHolder.tv_content.setText(caseBean.getContent());
        viewHolder.tv_title.setText(caseBean.getTitle());
        return convertView;
    }
    public class ViewHolder{
        TextView tv_content;
        TextView tv_title;
        ImageView iv_bg;
    }
}
