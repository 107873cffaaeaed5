/*
 * Shows one news article: the id from the "nid" intent extra is sent to the article-info service,
 * and the first item of the returned list fills the title, time, picture and body views.
 */
package com.jalvadex.android.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.NewsDetail;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.view.Topbar;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	private Topbar topbar;
	private List<NewsDetail> ndlist;
	private TextView tv_detail_title, tv_detail_time, tv_detail_context;
	private ImageView im_News_detail_Pic;
	private String nid;// 序列

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newsdetail);
		// May be null when the extra is missing; it is then appended to the URL as the text null.
		nid = getIntent().getStringExtra("nid");
		initView();

	}

	public void initView() {
		topbar = (Topbar) findViewById(R.id.title_bar_newsdetail);
		initTopbar();
		tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
		tv_detail_context = (TextView) findViewById(R.id.tv_detail_context);
		tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
		im_News_detail_Pic = (ImageView) findViewById(R.id.im_News_detail_Pic);
		RefreshList(nid);
	}

	private void initTopbar() {
		topbar.setTitle("新闻详情");
		topbar.setImageView_left(R.drawable.btn_return);
		topbar.setLeftImageViewListener(this);
	}

	/**
	 * A null or empty reply leaves the views as the layout set them; when several items come back,
	 * only the first is used.
	 */
	private void initData() {
		if (ndlist == null || ndlist.size() == 0) {
			return;
		} else {
			tv_detail_time.setText(ndlist.get(0).getAdd_time());
			tv_detail_title.setText(ndlist.get(0).getTitle());
			ImageUtils.loadImage(this,im_News_detail_Pic,ConstantValues.ImageURL + ndlist.get(0).getImg_url(),true);
			tv_detail_context.setText("\b\b\b\b"+ Html.fromHtml(ndlist.get(0).getContent()));
		}
	}

	/**
	 * The id is appended without URL encoding, so it must already be safe to put in a query. The
	 * reply replaces ndlist and is rendered at once by initData.
	 */
	public void RefreshList(String id) {
		ndlist = new ArrayList<NewsDetail>();
		NetWork.getNewsDetail(CommonUtils.getBaseUrl() + "Ydd_News.asmx/GetArticleInfo?Id=" + id, true,
				new NetWork.getDataInterface() {
					public void getData(List list) {
						ndlist = list;
						initData();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back arrow in the top bar, registered in initTopbar.
		case R.id.imageView_left:
			finish();
			break;
		default:
			break;
		}

	}

}
