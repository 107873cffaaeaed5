/*
 * Backs a two-level expandable list in which each group is a TreeNode pairing a
 * CaseDetailGroupBean header with its CaseDetailChlidBean rows. Group rows show the header title
 * and an arrow matching the expanded state; child rows show a child's title and text. Each kind of
 * row is inflated from its own fixed layout and reused through a GroupHolder or ChildHolder tag.
 * UpdateTreeNode keeps the caller's list object rather than copying it, and none of the mutators
 * notify observers, so the owner must call notifyDataSetChanged after changing the data.
 */
package com.jalvadex.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvadex.android.R;
import com.jalvadex.android.bean.CaseDetailChlidBean;
import com.jalvadex.android.bean.CaseDetailGroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaseDetail_ExpandListViewAdapter extends
		BaseExpandableListAdapter {

	/**
	 * Log tag shared by the verbose log calls in the getters and view methods.
	 */
	public static final  String tag = "Football_ExpandListViewAdapter";
	
	private Context parentContext ;
	private LayoutInflater layoutInflater;
	private	List<TreeNode> treeNodes = new ArrayList<>();

	private HashMap<Integer, Integer> match_numLMap = new HashMap<Integer, Integer>();
	
	public CaseDetail_ExpandListViewAdapter(Context context) {
		this.parentContext = context;
	}

	/**
	 * getTreeNodes
	 */
	public List<TreeNode> GetTreeNode(){
		return treeNodes;
	}
	
	/**
	 * UpdateTreeNode
	 * 
	 * @param treeNodes
	 */
	public void UpdateTreeNode(List<TreeNode> treeNodes){
		// Replacing the list also empties match_numLMap, so the two start fresh together.
		match_numLMap.clear();
		this.treeNodes = treeNodes;
	}
	
	/**
	 * remove all datas
	 */
	public void RemoveAll(){
		// Clears the held list in place; since UpdateTreeNode stores the caller's list itself, the
		// caller's list is emptied too.
		treeNodes.clear();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Log.v(tag, "     getChild   ");
		// Looks up the group node first, then the child inside its childs list; both positions
		// must be in range.
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positional: a child's id is its index inside its group and a group's id is its
		// group index.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.v(tag, "     getChildrenCount   ");

		return treeNodes.get(groupPosition).childs.size();
	}

	
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Log.v(tag, "   getChildView  " + childPosition);
		ChildHolder childHolder = null;
		if (convertView == null) {
			// The inflater is fetched from the context only when a new child row is needed, and
			// kept in the field for later rows.
			layoutInflater = (LayoutInflater)parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			convertView = layoutInflater.inflate(R.layout.casedetail_expand_item2, null);
	        childHolder = new ChildHolder();
	        childHolder.child_title_tv = (TextView) convertView.findViewById(R.id.casedetail_expand_child_title_tv);
	        childHolder.child_text_tv = (TextView) convertView.findViewById(R.id.casedetail_expand_child_text_tv);
	        
	        convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Both texts are written on every call, so a recycled child row never keeps another
		// child's title or text.
		childHolder.child_title_tv.setText(treeNodes.get(groupPosition).childs.get(childPosition).getTitle());
		childHolder.child_text_tv.setText(treeNodes.get(groupPosition).childs.get(childPosition).getContext());
		return convertView;
	}

	 /**
	  * Holds a view with its group and child positions; onClick only reads the held view's id and
	  * discards it.
	  */
	 class ItemClick implements View.OnClickListener {
	        int groupPosition;
	        int childPosition;
	        View _view;
	        public ItemClick(View _view,int groupPosition, int childPosition) {
	            this._view=_view;
	            this.groupPosition = groupPosition;
	            this.childPosition = childPosition;
	        }

	        @Override
	        public void onClick(View v) {
	            _view.getId();
	        }
	    }
	
	class GroupHolder {
		TextView group_title_tv;
		ImageView arrow_iv;
    }
	
	class ChildHolder {
		TextView child_title_tv;
		TextView child_text_tv;
    }
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
        if(convertView==null){
        	LayoutInflater inflater = LayoutInflater.from(parentContext);
        	Log.v(tag, "      getGroupView    groupPosition     " + groupPosition);
			convertView = inflater.inflate(R.layout.casedetail_expand_item1,null);
            groupHolder = new GroupHolder();
            groupHolder.group_title_tv = (TextView) convertView.findViewById(R.id.casedetail_expand_group_date_tv);
            groupHolder.arrow_iv = (ImageView) convertView.findViewById(R.id.casedetail_expend_group_arrow_iv);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupHolder)convertView.getTag();
        } 
        // The title comes from the node's parent bean, which has to be set for every node shown.
        groupHolder.group_title_tv.setText(treeNodes.get(groupPosition).parent.getTitle());

        // The arrow is set in both branches so a recycled header always shows the current state:
        // up while expanded, down while collapsed.
        if(isExpanded){
        	groupHolder.arrow_iv.setImageResource(R.drawable.arrows_up);
        }else{
        	groupHolder.arrow_iv.setImageResource(R.drawable.arrows_down);
        }
        
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		// Group count is the number of TreeNodes in the current list.
		return treeNodes.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One group of the list: parent is the header bean and childs the rows beneath it. childs
	 * starts as an empty list, so a node given no children reports a count of zero and shows only
	 * its header.
	 */
	public static class TreeNode {
		CaseDetailGroupBean parent;
		List<CaseDetailChlidBean> childs = new ArrayList<CaseDetailChlidBean>();

		public CaseDetailGroupBean getParent() {
			return parent;
		}

		public void setParent(CaseDetailGroupBean parent) {
			this.parent = parent;
		}

		public List<CaseDetailChlidBean> getChilds() {
			return childs;
		}

		public void setChilds(List<CaseDetailChlidBean> childs) {
			this.childs = childs;
		}

	}
}
