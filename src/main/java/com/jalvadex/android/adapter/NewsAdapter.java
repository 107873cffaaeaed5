/*
 * Shows NewsBean groups as rows of the item_news layout, where each group holds up to four News
 * items in four slots: a headline block (rl_news, with time, title and image) and three smaller
 * blocks (ll_news, ll_news1, ll_news2). getView caches the row's views in a ViewHolder tag, fills
 * or hides each slot by the group's size, and then attaches click listeners. Each listener opens
 * NewsDetailActivity with the chosen item's id under the "nid" key. setList swaps the backing list
 * but does not itself notify the adapter, so the caller must do that for the rows to redraw.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.activity.NewsDetailActivity;
import com.jalvadex.android.bean.News;
import com.jalvadex.android.bean.NewsBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    /**
     * Backing list of groups; getCount, getItem and getView all read it, so it must be non-null
     * before the adapter is shown.
     */
    private List<NewsBean> list;
    private Context context;

    /**
     * Replaces the list without calling notifyDataSetChanged; the caller must call it for the list
     * view to pick up the new rows.
     */
    public void setList(List<NewsBean> list) {
        this.list = list;
    }

    public NewsAdapter(Context context, List<NewsBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // On first inflation every slot view is looked up once and stored as the row's tag;
        // recycled rows read them back from the tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.News_Title);
            viewHolder.tv_title1 = (TextView) convertView.findViewById(R.id.News_Title1);
            viewHolder.tv_title2 = (TextView) convertView.findViewById(R.id.News_Title2);
            viewHolder.tv_title3 = (TextView) convertView.findViewById(R.id.News_Title3);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.News_time);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.News_Pic);
            viewHolder.iv_pic1 = (ImageView) convertView.findViewById(R.id.News_Pic1);
            viewHolder.iv_pic2 = (ImageView) convertView.findViewById(R.id.News_Pic2);
            viewHolder.iv_pic3 = (ImageView) convertView.findViewById(R.id.News_Pic3);
            viewHolder.ll_news = (LinearLayout) convertView.findViewById(R.id.ll_news);
            viewHolder.ll_news1 = (LinearLayout) convertView.findViewById(R.id.ll_news1);
            viewHolder.ll_news2 = (LinearLayout) convertView.findViewById(R.id.ll_news2);
            viewHolder.rl_news = (RelativeLayout) convertView.findViewById(R.id.rl_news);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The size check keeps list.get(position) from running on an empty list; when a group's
        // news list is null, no slot is touched.
        if (list != null && list.size() != 0) {
            List<News> newsList = list.get(position).getNews();
            if (newsList != null) {
                // Slot n is filled only when the list has more than n items; otherwise its
                // container is hidden (and shown again when a recycled row is filled). For example,
                // size 2 fills rl_news and ll_news and hides ll_news1 and ll_news2.
                if (newsList.size() >= 1) {
                    viewHolder.tv_time.setText(newsList.get(0).getAdd_time());
                    viewHolder.rl_news.setVisibility(View.VISIBLE);
                    viewHolder.tv_title.setText(newsList.get(0).getTitle());
                    // Logs the full image URL of the headline item under the tag "newImageUrl" on
                    // each bind.
                    Log.i("newImageUrl", ConstantValues.ImageURL + newsList.get(0).getImg_url());
                    // Each slot's image URL is the ConstantValues.ImageURL prefix plus that item's
                    // img_url, and all four slots load with the same final flag.
                    ImageUtils.loadImage(context, viewHolder.iv_pic, ConstantValues.ImageURL + newsList.get(0).getImg_url(),
                            true);
                } else {
                    // Clearing the time keeps a recycled row from showing the previous group's
                    // time while its headline block is hidden.
                    viewHolder.tv_time.setText("");
                    viewHolder.rl_news.setVisibility(View.GONE);
                }
                if (newsList.size() >= 2) {
                    viewHolder.ll_news.setVisibility(View.VISIBLE);
                    viewHolder.tv_title1.setText(newsList.get(1).getTitle());
                    ImageUtils.loadImage(context, viewHolder.iv_pic1, ConstantValues.ImageURL + newsList.get(1).getImg_url(),
                            true);
                } else {
                    viewHolder.ll_news.setVisibility(View.GONE);
                }
                if (newsList.size() >= 3) {
                    viewHolder.ll_news1.setVisibility(View.VISIBLE);
                    viewHolder.tv_title2.setText(newsList.get(2).getTitle());
                    ImageUtils.loadImage(context, viewHolder.iv_pic2, ConstantValues.ImageURL + newsList.get(2).getImg_url(),
                            true);
                } else {
                    viewHolder.ll_news1.setVisibility(View.GONE);
                }
                if (newsList.size() >= 4) {
                    viewHolder.ll_news2.setVisibility(View.VISIBLE);
                    viewHolder.tv_title3.setText(newsList.get(3).getTitle());
                    ImageUtils.loadImage(context, viewHolder.iv_pic3, ConstantValues.ImageURL + newsList.get(3).getImg_url(),
                            true);
                } else {
                    viewHolder.ll_news2.setVisibility(View.GONE);
                }
            }
        }
        // Listeners are set again on every bind, so a recycled row's old listeners are replaced
        // and the new ones capture the current position. Each reads the group again at click time,
        // so the id comes from the list as it stands when tapped. ll_news maps to item 1, ll_news1
        // to item 2, ll_news2 to item 3 and rl_news to item 0.
        viewHolder.ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", list.get(position).getNews().get(1).getId());
                CommonUtils.launchActivity(context, NewsDetailActivity.class, bundle);
            }
        });
        viewHolder.ll_news1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", list.get(position).getNews().get(2).getId());
                CommonUtils.launchActivity(context, NewsDetailActivity.class, bundle);
            }
        });
        viewHolder.ll_news2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", list.get(position).getNews().get(3).getId());
                CommonUtils.launchActivity(context, NewsDetailActivity.class, bundle);
            }
        });
        viewHolder.rl_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("nid", list.get(position).getNews().get(0).getId());
                CommonUtils.launchActivity(context, NewsDetailActivity.class, bundle);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's four slot containers and the title, image and time views inside them; the
     * unnumbered fields belong to item 0 and the suffixes 1 to 3 to the later items in list order.
     */
    private class ViewHolder {
        private TextView tv_title;
        private TextView tv_title1;
        private TextView tv_title2;
        private TextView tv_title3;
        private ImageView iv_pic;
        private ImageView iv_pic1;
        private ImageView iv_pic2;
        private ImageView iv_pic3;
        private TextView tv_time;
        private LinearLayout ll_news;
        private LinearLayout ll_news1;
        private LinearLayout ll_news2;
        private RelativeLayout rl_news;
    }
}
