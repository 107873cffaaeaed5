package com.jalvadex.android.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvadex.android.R;
import com.jalvadex.android.adapter.NewsAdapter;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.News;
import com.jalvadex.android.bean.NewsBean;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.view.Topbar;
import com.jalvadex.android.view.pulltorefresh.PullToRefreshBase;
import com.jalvadex.android.view.pulltorefresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * News list with pull-to-refresh: pulling the header reloads page 1, pulling the footer appends
 * the next page.
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener{
	private Topbar topbar;
	NewsAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private int page=1;
	List<News> data;
	List<NewsBean> listNews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news);
		topbar=(Topbar) findViewById(R.id.title_bar_news);
		initTopbar();
		initView();

	}
	public void initView(){
		data=new ArrayList<News>();
		listNews=new ArrayList<NewsBean>();
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.news_lv);
		adapter=new NewsAdapter(this, listNews);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setFooterViewVisible(View.VISIBLE);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onHeaderRefresh() {
				RefreshList("4", 1, "", "add_time desc");
			}
			
			@Override
			public void onFooterRefresh() {
				// The page count goes up only when the next page brings items, so a failed or
				// empty load is asked for again.
				RefreshList("4", page + 1, "", "add_time desc");
			}
		});
		RefreshList("4", 1, "", "add_time desc");
	}
	private void initTopbar(){
		topbar.setTitle("新闻");
		topbar.setImageView_left(R.drawable.btn_return);
		topbar.setLeftImageViewListener(this);
	}
	
	/**
	 * 刷新列表数据
	 */
	public void initData() {

		// 数据有更新，要再刷新
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * Only orderBy is URL-encoded, so the other arguments must already be safe to put in a query.
	 */
	public void RefreshList(String pageSize, final int pageIndex, String strWhere, String orderBy) {
		NetWork.getNewsList(ConstantValues.NetAddress + "Ydd_News.asmx/GetArticleList?PageSize=" + pageSize
				+ "&IndexPage=" + pageIndex + "&StrWhere=" + strWhere + "&OrderBy=" + URLEncoder.encode(orderBy),
				true, new NetWork.getDataInterface() {
					public void getData(List list) {
						data = list;
						// A response for page 1 replaces everything and resets the paging, so a
						// header refresh starts over.
						if (pageIndex == 1) {
							listNews.clear();
							page = 1;
						}
						// Each response becomes one NewsBean that wraps the whole page of items. A
						// null or empty list (a page past the end) adds nothing, but the refresh
						// spinner is still stopped.
						NewsBean nb = new NewsBean();
						if (list != null && list.size() > 0) {
							page = pageIndex;
							nb.setNews(data);
							listNews.add(nb);
							adapter.setList(listNews);
						}
						initData();
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_left:
			finish();
			break;
		default:
			break;
		}
	}

}
