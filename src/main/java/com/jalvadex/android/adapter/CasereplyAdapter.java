/*
 * Shows a list of ReplyContents as rows from case_reply_listview_item, each with the replier's
 * nickname, time, text and avatar. A row's four views are found once and kept in a ViewHodler tag
 * for reuse. The avatar is loaded from the IconUrl prefix plus the reply's ImgUrl, or set to a
 * default drawable when ImgUrl is null. Context and list both come from the two-argument
 * constructor; the no-argument one leaves both null, and only the list can be supplied later,
 * through setLists.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.bean.ReplyContents;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;

import java.util.List;

public class CasereplyAdapter extends BaseAdapter{
    private Context context;
    private List<ReplyContents> lists;

    public CasereplyAdapter() {
    }
    
    public void setLists(List<ReplyContents> lists) {
		this.lists = lists;
	}
public CasereplyAdapter(Context context, List<ReplyContents> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId do not consult the list: they give null and zero for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            // View.inflate uses the stored context, so rows can only be built by an adapter made
            // with the two-argument constructor.
            convertView = View.inflate(context, R.layout.case_reply_listview_item, null);
            viewHodler.iv_reply_icon = ((ImageView) convertView.findViewById(R.id.iv_reply_icon));
            viewHodler.tv_reply_name = ((TextView) convertView.findViewById(R.id.tv_reply_name));
            viewHodler.tv_reply_time = ((TextView) convertView.findViewById(R.id.tv_reply_time));
            viewHodler.tv_reply_contents = ((TextView) convertView.findViewById(R.id.tv_reply_contents));
            
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        ReplyContents reply = lists.get(position);

        // A null entry skips every update, so a recycled row keeps showing the reply it held
        // before.
        if (reply != null) {
            viewHodler.tv_reply_name.setText(reply.NickName);
            viewHodler.tv_reply_time.setText(reply.AddTime);
            viewHodler.tv_reply_contents.setText(reply.Remark);
            // The avatar is set in both branches so a recycled row never keeps the previous
            // reply's picture.
            if(reply.ImgUrl!=null){
				ImageUtils.loadImage(context, viewHodler.iv_reply_icon, ConstantValues.IconUrl+reply.ImgUrl, true);
            }else{
				viewHodler.iv_reply_icon.setImageResource(R.drawable.ico_mine_center_default_avatar);
            }
        }

        return convertView;
    }

    class ViewHodler {
    	private ImageView iv_reply_icon;
    	private TextView tv_reply_name;
        private TextView tv_reply_time;
        private TextView tv_reply_contents;
    }
}
