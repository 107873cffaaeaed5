/*
 * Drives an expandable list whose groups are ConsulationBean posts and whose children are plain
 * comment strings; item_list.get(i) holds the comments of group i, so both lists must stay aligned
 * by index. A group row shows the poster's avatar, name, time, reply count and an image grid.
 * Tapping the contents view opens ConsulatationDetailActivity, and tapping a grid image opens
 * ImagePagerActivity at that picture. Child strings are handed to CommentMessageManger.init for
 * display. Rows come from the inflater passed to the constructor and are reused through
 * GroupHolder and ItemHolder tags.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.activity.ConsulatationDetailActivity;
import com.jalvadex.android.bean.ConsulationBean;
import com.jalvadex.android.common.image.ImagePagerActivity;
import com.jalvadex.android.common.image.MyGridAdapter;
import com.jalvadex.android.common.image.NoScrollGridView;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ImageUtils;
import com.jalvadex.android.controller.sub.CommentMessageManger;
import com.jalvadex.android.controller.sub.GroupHolder;
import com.jalvadex.android.controller.sub.ItemHolder;

import java.util.List;

public class Consulation_ExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<List<String>> item_list;
	private List<ConsulationBean> group_list;

	public Consulation_ExpandableListViewAdapter(Context context,
			List<ConsulationBean> group_list, List<List<String>> item_list,
			LayoutInflater layoutInflater) {
		super();
		this.context = context;
		this.group_list = group_list;
		this.item_list = item_list;
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from group_list alone; item_list needs an entry for every group
		// index or getChildrenCount throws.
		return group_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return item_list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group_list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return item_list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positional: group ids are group indexes and child ids are indexes within their
		// group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			// 加载布局
			convertView = layoutInflater.inflate(R.layout.expandablelistview,null);
			// GroupHolder and ItemHolder are shared classes, so their fields must match the views
			// assigned here.
			groupHolder = new GroupHolder();
			// 加上下划线
			groupHolder.view_line = convertView.findViewById(R.id.view_line);
			// 上部分，用户详细信息
			// 名字。可点击
			groupHolder.txt = (TextView) convertView.findViewById(R.id.qioushi_text_describe);
			// 用户图片
			groupHolder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			groupHolder.iv_user_icon.setScaleType(ImageView.ScaleType.FIT_XY); 			
			groupHolder.tv_consulation_nickName = (TextView) convertView.findViewById(R.id.tv_consulation_nickName);
			groupHolder.tv_consulation_addTime = (TextView) convertView.findViewById(R.id.tv_consulation_addTime);
			groupHolder.tv_consulation_replayCount = (TextView) convertView.findViewById(R.id.tv_consulation_replayCount);

			// 下一部分总详情
			groupHolder.tv_consulation_dvision = (TextView) convertView.findViewById(R.id.tv_consulation_dvision);
			groupHolder.tv_consulation_specialty = (TextView) convertView.findViewById(R.id.tv_consulation_specialty);
			groupHolder.tv_all_contents= (TextView) convertView.findViewById(R.id.tv_all_contents);
			
				groupHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);

			convertView.setTag(groupHolder);
		} else 
		{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// Every group but the first shows the divider, set both ways as views are recycled.
		if(groupPosition != 0) {
			groupHolder.view_line.setVisibility(View.VISIBLE);
		} else {
			groupHolder.view_line.setVisibility(View.GONE);
		}
		
		// The avatar address is passed exactly as getImgUrl returns it, with no prefix added.
		ImageUtils.loadImage(context, groupHolder.iv_user_icon, group_list.get(groupPosition).getImgUrl(), true);
		groupHolder.txt.setText(group_list.get(groupPosition).getNickName());
		CommentMessageManger.init(context, groupHolder.txt, group_list.get(groupPosition).getNickName(), false, null);
		//控制顶部时间颜色
		CommentMessageManger.init(context, groupHolder.tv_consulation_nickName, group_list
				.get(groupPosition).getAddTime(), false, new ForegroundColorSpan(Color.rgb(80, 186, 171)));
		// The nickname view above gets the raw AddTime tinted with the rgb(80, 186, 171) span,
		// while this view shows the same time after CommonUtils.judgeDate.
		groupHolder.tv_consulation_addTime.setText(CommonUtils.judgeDate(group_list
				.get(groupPosition).getAddTime()));
		groupHolder.tv_consulation_replayCount
				.setText(group_list.get(groupPosition).getReplayCount());
		// A new listener is attached on every bind, replacing the one left from the row's earlier
		// use; it opens the detail activity with null extras, so the activity is not told which
		// group was tapped.
		groupHolder.tv_all_contents.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.launchActivity(context, ConsulatationDetailActivity.class, null);
			}
		});
		
		// Every group shows these same four fixed addresses in its grid, regardless of the bean
		// being bound.
		final String[] urls = {"http://e.hiphotos.baidu.com/image/w%3D400/sign=e91f9d9982cb39dbc1c06656e01709a7/cefc1e178a82b9017e4b3a40708da9773812efdb.jpg",
	    		 "http://a.hiphotos.baidu.com/image/w%3D400/sign=a793b8f2194c510faec4e31a50582528/caef76094b36acaf0e0af0c67fd98d1001e99c25.jpg",
	    		 "http://a.hiphotos.baidu.com/image/w%3D400/sign=a793b8f2194c510faec4e31a50582528/caef76094b36acaf0e0af0c67fd98d1001e99c25.jpg",
	    		 "http://f.hiphotos.baidu.com/image/w%3D400/sign=737b54022b381f309e198ca999014c67/0df3d7ca7bcb0a461f4bed036863f6246b60af9b.jpg"};
		
		// Exactly four addresses switch the grid to two columns, giving a 2 by 2 layout; any other
		// count keeps the column count the row already had.
		if(urls != null && urls.length > 0) {
			if(urls.length == 4) {
				groupHolder.gridView.setNumColumns(2);
			}
			groupHolder.gridView.setVisibility(View.VISIBLE);
			MyGridAdapter adapter = new MyGridAdapter(urls, context);
			groupHolder.gridView.setAdapter(adapter);
			// The listener captures urls, so the pager receives the whole array together with the
			// tapped index.
			groupHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position , urls);
				}
			});
		} else {
			groupHolder.gridView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Starts ImagePagerActivity with the array under the key "image_urls" and the start index
	 * under "image_index"; the pager has to read exactly those keys.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls); // 图片地址数组
		intent.putExtra("image_index", position); // 要显示的图片下标
		context.startActivity(intent);
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {
			//其中有一个内容控件
			convertView = layoutInflater.inflate(R.layout.listview, null);
			itemHolder = new ItemHolder();
			itemHolder.txt = (TextView) convertView.findViewById(R.id.comment_text_context);
			convertView.setTag(itemHolder);
		} else 
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		//取出相应子item内容，做解析
		String txt = item_list.get(groupPosition).get(childPosition);
		// The child's raw string goes to CommentMessageManger.init with the flag set to true,
		// whereas the group name is passed with false.
		CommentMessageManger.init(context, itemHolder.txt, txt, true, null);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
