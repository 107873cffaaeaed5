/*
 * Shows one clinical case, passed in the launching Intent as a serialized CaseBean, and lets the
 * user rate, favourite and comment on it. onCreate binds the views, fills the header fields and
 * heart row from the bean, then turns the bean's history, exam and diagnosis fields into seven
 * collapsible groups. Replies load from the server through getReplyData. That callback, and a
 * comment returned by SendCommentActivity, reach the list only through handler messages 0 and 1,
 * so the shared replyContents list and the views are changed on the main thread. Rating and
 * favouriting call the server; on success each disables its button and shows a short dialog that
 * handler message 2 closes.
 */
package com.jalvadex.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.adapter.CaseDetailLabelAdapter;
import com.jalvadex.android.adapter.CaseDetail_ExpandListViewAdapter;
import com.jalvadex.android.adapter.CaseDetail_ExpandListViewAdapter.TreeNode;
import com.jalvadex.android.adapter.CasereplyAdapter;
import com.jalvadex.android.bean.CaseBean;
import com.jalvadex.android.bean.CaseDetailBean;
import com.jalvadex.android.bean.CaseDetailChlidBean;
import com.jalvadex.android.bean.CaseDetailGroupBean;
import com.jalvadex.android.bean.CaseReplyBean;
import com.jalvadex.android.bean.CaseReplyBean.ReplyCount;
import com.jalvadex.android.bean.ReplyContents;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.controller.sub.NetWork.getBeanInterface;
import com.jalvadex.android.controller.sub.NetWork.getbean;
import com.jalvadex.android.util.SetGainHeightMethod;
import com.jalvadex.android.view.CustomExpandableListView;
import com.jalvadex.android.view.HomeListForScallView;
import com.jalvadex.android.view.NoScrollGridView;
import com.jalvadex.android.view.Topbar;
import com.jalvadex.logincontent.LoginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves the rating, favourite and comment buttons and the top bar's back image,
 * choosing the action by view id.
 */
public class CaseDetailActivity extends Activity implements OnClickListener {
	public static final String tag = "FootballLotteryActivity";
	private Topbar topbar;
	private RelativeLayout rl_grade_case;
	private RelativeLayout rl_favourite_case;
	private RelativeLayout rl_message_case;
	private ScrollView scrollview_home;
	private TextView tv_isUnfold_reply;
	private RelativeLayout rl_reply_listview;
	/**
	 * Rebuilt on each initListViewData call, one node per group from getData, and handed to
	 * treeViewAdapter.
	 */
	private List<TreeNode> treeNode;
	/**
	 * Reused by getData as a scratch variable; each child row gets a fresh instance, so after
	 * getData it holds only the last one built, the 讨论与点评 entry.
	 */
	CaseDetailChlidBean caseDetailChlidBean ;
    /**
     * Read in onCreate before any view is filled; every label, the score and favourite state, and
     * the case id sent to the server come from it.
     */
    private CaseBean caseBean;
	private boolean isshowReply = false;
	private CustomExpandableListView casedetail_expandableListView;
	private TextView tv_case_title;
    private NoScrollGridView  myGridView;
	private CaseDetail_ExpandListViewAdapter treeViewAdapter;
	private TextView  tv_case_publishtime;
	private TextView  tv_case_sex;
	private TextView  tv_case_age;
	private TextView  tv_case_nation;
	private TextView  tv_case_occupation;
	private TextView  tv_case_birthplace;
	private TextView  tv_case_residence;
	private TextView  tv_case_date;

	private TextView  tv_relpy_count;
	private TextView  tv_favorite_count;
	private ImageView iv_favourite;
	private ImageView iv_grade;
	private LinearLayout  newll_love_group;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.casedetail_fottery);
		// Must run before initUI, because initReplyView calls getReplyData, which already needs
		// the case id from this bean.
		caseBean = (CaseBean) getIntent().getSerializableExtra("caseBean");
		topbar = (Topbar) findViewById(R.id.ll_cldetail_top);
		initTopbar();
		// initUI has to run before the list setup below, as it assigns
		// casedetail_expandableListView.
		initUI();
		tv_case_title = (TextView) findViewById(R.id.tv_case_title);
		myGridView = (NoScrollGridView)findViewById(R.id.casedetail_gv);
		tv_case_publishtime = (TextView)findViewById(R.id.tv_case_publishtime);
		tv_case_sex = (TextView)findViewById(R.id.tv_case_sex);
		tv_case_age = (TextView)findViewById(R.id.tv_case_age);
		tv_case_nation = (TextView)findViewById(R.id.tv_case_nation);
		tv_case_occupation = (TextView)findViewById(R.id.tv_case_occupation);
		tv_case_birthplace = (TextView)findViewById(R.id.tv_case_birthplace);
		tv_case_residence = (TextView)findViewById(R.id.tv_case_residence);
		tv_case_date = (TextView)findViewById(R.id.tv_case_date);
		rl_grade_case = (RelativeLayout) findViewById(R.id.rl_grade_case);
		rl_favourite_case = (RelativeLayout) findViewById(R.id.rl_favourite_case);
		rl_message_case = (RelativeLayout) findViewById(R.id.rl_message_case);
		iv_favourite = (ImageView)findViewById(R.id.iv_favourite);
		iv_grade = (ImageView)findViewById(R.id.iv_grade);
		newll_love_group = (LinearLayout)findViewById(R.id.newll_love_group);
		rl_grade_case.setOnClickListener(this);
		rl_favourite_case.setOnClickListener(this);
		rl_message_case.setOnClickListener(this);
		// initData needs every view found above, including newll_love_group for the heart row, so
		// it can only run after these lookups.
		initData();
		scrollview_home = (ScrollView) findViewById(R.id.scrollview_home);

		casedetail_expandableListView.setGroupIndicator(null);
		casedetail_expandableListView.setDivider(getResources().getDrawable(
				R.drawable.expandablelistview_divider_white_line)); // 设置分组项之间的分隔线
		casedetail_expandableListView.setChildDivider(getResources().getDrawable(
				R.drawable.expandablelistview_divider_white_line)); // 设置子选项之间的分隔线

		// Created before initListViewData, which fills it with nodes and attaches it to the list.
		treeViewAdapter = new CaseDetail_ExpandListViewAdapter(this);
		initListViewData (getData());
		// Follows initListViewData so the list already has its adapter and groups when it is
		// passed here.
		SetGainHeightMethod.setListViewHeightBasedOnChildren(casedetail_expandableListView);
		// Both calls bring the scroll view back to the top once its content has been filled.
		scrollview_home.scrollTo(0, 0); // 移动滚动条
		scrollview_home.smoothScrollTo(0, 0);
	}
	/**
	 * Built once in initReplyView; handler messages 0 and 1 swap its list with setLists rather
	 * than making a new adapter.
	 */
	private CasereplyAdapter casereplyAdapter;
	private HomeListForScallView case_reply_ListView;
	/**
	 * 评论
	 */
	private void initReplyView() {
		// 获取评论数据
		getReplyData();
		// The reply request above starts before the adapter and list view below are assigned. Its
		// result only reaches them through handler message 0, which the main thread cannot process
		// until onCreate has returned, so they are set by then.
		tv_isUnfold_reply = (TextView) findViewById(R.id.tv_isUnfold_reply);
		rl_reply_listview = (RelativeLayout) findViewById(R.id.rl_reply_listview);
		tv_isUnfold_reply.setOnClickListener(this);// 评论监听
		tv_relpy_count = (TextView)findViewById(R.id.tv_relpy_count);
		tv_favorite_count = (TextView)findViewById(R.id.tv_favorite_count);
		
		// Starts with the empty replyContents list; the loaded list replaces it in handler message
		// 0.
		casereplyAdapter = new CasereplyAdapter(this, replyContents);
		case_reply_ListView = (HomeListForScallView) findViewById(R.id.case_reply_ListView);
	}

	/**
	 * 初始化病例列表与评论区
	 */
	public void initUI() {
		// Must be assigned before onCreate sets the dividers and adapter on it.
		casedetail_expandableListView = (CustomExpandableListView) findViewById(R.id.casedetail_expandableListView);
		initReplyView();
	}

	/**
	 * 设置顶部
	 */
	private void initTopbar() {
		topbar.setTitle("病例详情");
		topbar.setImageView_left(R.drawable.btn_return);
		// The back image reports its click to this activity's onClick, which finishes the screen
		// on imageView_left.
		topbar.setLeftImageViewListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_case_title.setText(caseBean.getTitle());
		tv_case_publishtime.setText(caseBean.getPublishTime());
		tv_case_sex.setText(caseBean.getSex());
		tv_case_nation.setText(caseBean.getNation());
		tv_case_occupation.setText(caseBean.getProfession());
		tv_case_birthplace.setText("出生地："+caseBean.getBirthPlace());
		tv_case_residence.setText("居住地："+caseBean.getAddress());
		// A positive havescore marks the case as already rated: the grade button shows the rated
		// image and is disabled, so showDialog cannot be opened from it.
		if(caseBean.getHavescore() > 0){
			iv_grade.setImageResource(R.drawable.grade_alread_case);
			rl_grade_case.setEnabled(false);
		}else {
			rl_grade_case.setEnabled(true);
			iv_grade.setImageResource(R.drawable.image_grade_case	);
		}
		// A null havecollect leaves the favourite button as the layout set it; only the exact
		// string "1" counts as already favourited.
		if(caseBean.getHavecollect() != null){
			if(caseBean.getHavecollect().equals("1")){
				iv_favourite.setImageResource(R.drawable.favourite_already);
				rl_favourite_case.setEnabled(false);
			}else{
				rl_favourite_case.setEnabled(true);
				iv_favourite.setImageResource(R.drawable.image_favourite_case);
			}
		}
		// Draws five 48x48 hearts, one filled per whole point of the score. For example a score of
		// 3.7 floors to 3, so hearts 1 to 3 use love_true and hearts 4 and 5 use love_false.
		for (int i = 1; i <= 5; i++) {
			View v = new View(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(48, 48);
			layoutParams.rightMargin = 20;
			layoutParams.gravity = 10;
			v.setLayoutParams(layoutParams);
			double score = Math.floor(caseBean.getScore());// 向下取整
			if (i > score) {
				v.setBackgroundResource(R.drawable.love_false);
			} else {
				v.setBackgroundResource(R.drawable.love_true);
			}
			newll_love_group.addView(v);
		}
		// Age is the difference between the first four characters of the two dates, taken as
		// years. For example, a visit in 2015 and a birthday in 1960 give 55. If either parse
		// fails, no age is shown, and Math.abs keeps the shown age from going negative.
		int visitYear = 0 ;
		int birthYear = 0 ;
		try {
			visitYear = Integer.parseInt(caseBean.getVisitTime().substring(0, 4));
			birthYear = Integer.parseInt(caseBean.getBirthday().substring(0, 4));
			tv_case_age.setText(Math.abs(visitYear-birthYear)+"岁");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tv_case_date.setText(caseBean.getVisitTime());
		// Keywords are split on the full-width semicolon, so "A；B；C" gives three labels and text
		// without one gives a single label; String.split drops trailing empty entries.
		datas = caseBean.getKeyWords().split("；") ;
		CaseDetailLabelAdapter caseDetailLabelAdapter = new CaseDetailLabelAdapter(this, datas) ;
		myGridView.setAdapter(caseDetailLabelAdapter);
	}
   /**
    * Holds the keyword labels from initData, the array the label grid adapter is built on.
    */
   private  String[] datas ;
	/**
	 * 病例分组数据
	 */
	private void initListViewData(ArrayList<CaseDetailBean> fb_list) {
		// A new list on each call, so nodes never pile up across calls.
		treeNode = new ArrayList<TreeNode>();
		// Each CaseDetailBean becomes one node, its group bean as parent and its child list as
		// children, in the order getData built them.
		for (int i = 0; i < fb_list.size(); i++) {
			TreeNode treeNodeInfo = new TreeNode();
			treeNodeInfo.setParent(fb_list.get(i).getFb_group_bean());
			treeNodeInfo.setChilds(fb_list.get(i).getFb_child_list());
			treeNode.add(treeNodeInfo);
		}
		treeViewAdapter.UpdateTreeNode(treeNode);
		casedetail_expandableListView.setAdapter(treeViewAdapter);
		casedetail_expandableListView.getCount();
		// Expanding any group collapses every other open one: expanding group 2 while group 0 is
		// open closes group 0, leaving only group 2 open.
		casedetail_expandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 展开被选中的group
				for (int i = 0; i < treeViewAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {// 关闭其他分组
						if (casedetail_expandableListView.isGroupExpanded(i)) {
							casedetail_expandableListView.collapseGroup(i);
						}
					}
				}
			}
		});
	}

	/**
	 * 根据病例内容生成分组数据
	 */
	public ArrayList<CaseDetailBean> getData() {

		// Builds seven groups in fixed order: 问诊 with ten entries, 体格检查 with two, 初诊 with one,
		// 辅助检查 with four, 诊断 with three, 治疗过程 with three and 讨论与点评 with one. Each entry's text is
		// "" plus the bean value, so a null value appears as the text null.
		ArrayList<CaseDetailBean> fb_list = new ArrayList<CaseDetailBean>();
		CaseDetailBean fb_bean = null;
		CaseDetailGroupBean groupBean = null;
		ArrayList<CaseDetailChlidBean> childList = null;
		// --------------------------------------------------------------------------------------------
		fb_bean = new CaseDetailBean();
		groupBean = new CaseDetailGroupBean();
		groupBean.setTitle("问诊");
		fb_bean.setFb_group_bean(groupBean);
		
		childList = new ArrayList<CaseDetailChlidBean>();
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("主述");
		caseDetailChlidBean.setContext(""+caseBean.getZhuShu());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("现病史");
		caseDetailChlidBean.setContext(""+caseBean.getMedicalHistory());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("既往史");
		caseDetailChlidBean.setContext(""+caseBean.getOldMedicalHistory());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("手术、外伤史");
		caseDetailChlidBean.setContext(""+caseBean.getOperationHistory());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("输血史");
		caseDetailChlidBean.setContext(""+caseBean.getTransfusionHistory());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("药物过敏史");
		caseDetailChlidBean.setContext(""+caseBean.getGMS());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("个人史");
		caseDetailChlidBean.setContext(""+caseBean.getGRS());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("婚育史");
		caseDetailChlidBean.setContext(""+caseBean.getHunYu());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean= new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("月经史");
		// Only this entry checks for null and shows 无 instead; the other entries print null as
		// text.
		if(caseBean.getYJS() != null ){
			caseDetailChlidBean.setContext(""+caseBean.getYJS());
		}else {
			caseDetailChlidBean.setContext("无");
		}
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("家族史");
		caseDetailChlidBean.setContext(""+caseBean.getJiaZu());
		childList.add(caseDetailChlidBean);
		
		fb_bean.setFb_child_list(childList);
		fb_list.add(fb_bean);
		// --------------------------------------------------------------------------------------------
		fb_bean = new CaseDetailBean();
		groupBean = new CaseDetailGroupBean();
		groupBean.setTitle("体格检查");
		fb_bean.setFb_group_bean(groupBean);
		
		// Each group gets its own new childList, so no two groups share a list.
		childList = new ArrayList<CaseDetailChlidBean>();
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("生命体征");
		caseDetailChlidBean.setContext(""+caseBean.getSMTZ());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("体格检查");
		caseDetailChlidBean.setContext(""+caseBean.getTGJC());
		childList.add(caseDetailChlidBean);
		
		fb_bean.setFb_child_list(childList);
		fb_list.add(fb_bean);
		// --------------------------------------------------------------------------------------------
		fb_bean = new CaseDetailBean();
		groupBean = new CaseDetailGroupBean();
		groupBean.setTitle("初诊");
		fb_bean.setFb_group_bean(groupBean);
		
		childList = new ArrayList<CaseDetailChlidBean>();
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("初诊");
		caseDetailChlidBean.setContext(""+caseBean.getChuZhen());
		childList.add(caseDetailChlidBean);
		
		fb_bean.setFb_child_list(childList);
		fb_list.add(fb_bean);
		// --------------------------------------------------------------------------------------------
		fb_bean = new CaseDetailBean();
		groupBean = new CaseDetailGroupBean();
		groupBean.setTitle("辅助检查");
		fb_bean.setFb_group_bean(groupBean);
		
		childList = new ArrayList<CaseDetailChlidBean>();
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("实验室检查");
		caseDetailChlidBean.setContext(""+ caseBean.getShiYan());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("影像学检查");
		caseDetailChlidBean.setContext(""+ caseBean.getYXX());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("专科检查");
		caseDetailChlidBean.setContext(""+caseBean.getZKJC());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("评定量表");
		caseDetailChlidBean.setContext(""+caseBean.getPDLB());
		childList.add(caseDetailChlidBean);
		
		fb_bean.setFb_child_list(childList);
		fb_list.add(fb_bean);
		// --------------------------------------------------------------------------------------------
		fb_bean = new CaseDetailBean();
		groupBean = new CaseDetailGroupBean();
		groupBean.setTitle("诊断");
		fb_bean.setFb_group_bean(groupBean);
		
		childList = new ArrayList<CaseDetailChlidBean>();
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("诊断");
		caseDetailChlidBean.setContext(""+caseBean.getZhenDuan());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("修正诊断");
		caseDetailChlidBean.setContext(""+caseBean.getXZZD());
		childList.add(caseDetailChlidBean);
		
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("鉴别诊断");
		caseDetailChlidBean.setContext(""+caseBean.getJBZD());
		childList.add(caseDetailChlidBean);
		
		fb_bean.setFb_child_list(childList);
		fb_list.add(fb_bean);
		// --------------------------------------------------------------------------------------------
		fb_bean = new CaseDetailBean();
		groupBean = new CaseDetailGroupBean();
		groupBean.setTitle("治疗过程");
		fb_bean.setFb_group_bean(groupBean);
		
		childList = new ArrayList<CaseDetailChlidBean>();
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("诊疗思维");
		caseDetailChlidBean.setContext(""+caseBean.getZLSL());
		childList.add(caseDetailChlidBean);
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("治疗");
		caseDetailChlidBean.setContext(""+caseBean.getZLJS());
		childList.add(caseDetailChlidBean);
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("病情转归");
		caseDetailChlidBean.setContext(""+caseBean.getBQZG());
		childList.add(caseDetailChlidBean);
		
		fb_bean.setFb_child_list(childList);
		fb_list.add(fb_bean);
		// --------------------------------------------------------------------------------------------
		fb_bean = new CaseDetailBean();
		groupBean = new CaseDetailGroupBean();
		groupBean.setTitle("讨论与点评");
		fb_bean.setFb_group_bean(groupBean);
		
		childList = new ArrayList<CaseDetailChlidBean>();
		caseDetailChlidBean = new CaseDetailChlidBean();
		caseDetailChlidBean.setTitle("讨论与点评");
		caseDetailChlidBean.setContext(""+caseBean.getTLDP());
		childList.add(caseDetailChlidBean);
		
		fb_bean.setFb_child_list(childList);
		fb_list.add(fb_bean);
		// --------------------------------------------------------------------------------------------
		return fb_list;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_grade_case:
			
			showDialog();
			break;
		case R.id.rl_favourite_case:
			
			GetFavorites();
			break;
		case R.id.rl_message_case:
			Intent intent = new Intent(this, SendCommentActivity.class);
			intent.putExtra("CaseID", caseBean.getId());
			// Request code 100 is what onActivityResult checks before taking the new reply.
			startActivityForResult(intent, 100);
			break;
		case R.id.imageView_left:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 with data carries a reply; a cancelled or other result changes
		// nothing.
		if(requestCode == 100 && resultCode ==200){//评论成功返回信息
			if(data != null){
				ReplyContents  newReply= (ReplyContents) data.getSerializableExtra("replyBean");
				// Inserted at index 0 so the new reply heads the list; message 1 then pushes the
				// changed list to the adapter on the main thread.
				replyContents.add(0,newReply);
				Message msg = Message.obtain() ;
				msg.what = 1 ;
				handler.sendMessage(msg);
				// 提示评论成功
				showDialogSuccess(2);
				
			}
		}
	}
	/**
	 * 收藏病例
	 */
	private void GetFavorites() {
		// Offline, only a toast is shown and no request is sent.
		if (NetUtils.isConnected(this)) {
			NetWork.ForgetPwd(ConstantValues.NetAddress + "Ydd_Case.asmx/AddCaseCollect?UserID="+LoginData.Id+"&CaseID="+caseBean.getId(), true, new getBeanInterface() {
				@Override
				public void getData(String json) {
					// Success is only the exact reply text 修改成功!; any other text is treated as
					// failure and the button stays enabled.
					if (json.equals("修改成功!")) {
						iv_favourite.setImageResource(R.drawable.favourite_already);
						rl_favourite_case.setEnabled(false);
						showDialogSuccess(1);
					} else {
						Toast.makeText(CaseDetailActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Set by the reply callback; message 0 reads its replycount and collectcount and skips each
	 * one that is null.
	 */
	private CaseReplyBean.ReplyCount replyCountBean;
	/**
	 * Starts empty so the adapter has a list before loading; the callback replaces the whole list,
	 * and onActivityResult prepends to whichever list is current.
	 */
	private List<ReplyContents>  replyContents= new ArrayList<ReplyContents>();
	/**
	 * 得到评论数据
	 */
	public void getReplyData(){
		// Asks for page 1 with a page size of 100, so at most the first hundred replies the server
		// returns are shown.
		Map<String ,String > map = new HashMap<String ,String >();
		map.put("CaseId", caseBean.getId());
		map.put("pageIndex", "1");
		map.put("pageSize", "100");
		
		NetWork.getCaseReplyToPost(ConstantValues.NetAddress + "Ydd_Case.asmx/GetCaseReplyList", true,map, new getbean() {
			
			@Override
			public void getData(Object object, List listOne) {
				// The first argument is cast to ReplyCount and the list becomes replyContents as
				// it is; views change only later, in message 0.
				replyCountBean = (ReplyCount) object;
				replyContents = listOne;
				Message msg = Message.obtain() ;
				msg.what = 0 ;
				handler.sendMessage(msg);
			}

		});
	}
	
	/**
	 * Holds the latest success dialog, the one handler message 2 dismisses; the rating dialog is
	 * local and never stored here.
	 */
	private Dialog  dialog;
	public void showDialog(){
		 final Dialog gradeDialog = new Dialog(this,R.style.Dialog);
		 View view = View.inflate(this, R.layout.grade_dialog, null);
		 gradeDialog.setContentView(view);
		 // Not cancelable, so only the cancel and confirm buttons close it.
		 gradeDialog.setCancelable(false);
		 // Reset on each opening so a choice from an earlier dialog is not uploaded again.
		 score = 0;
		 ll_add_love_num = (LinearLayout)view.findViewById(R.id.ll_add_love_num);
		 // Five 120x100 hearts tagged 1 to 5; the tag is the score a tap selects, and the last
		 // heart has no right margin.
		 for (int i = 1; i <= 5; i++) {
				View v = new View(view.getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(120, 100);
				if(i == 5){
					layoutParams.rightMargin = 0;
				}else{
					layoutParams.rightMargin = 30;
				}
				v.setTag(i);
				v.setLayoutParams(layoutParams);
				v.setBackgroundResource(R.drawable.image_no_selector);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// For example, tapping the third heart sets score to 3 and lights hearts 1
						// to 3.
						score = (Integer) v.getTag();
						showLoveNum(score);
					}
				});
				ll_add_love_num.addView(v);
			}
		 TextView tv_false = (TextView)view.findViewById(R.id.tv_grade_false)	;
		 TextView tv_true = (TextView)view.findViewById(R.id.tv_grade_true)	;
		 tv_false.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gradeDialog.dismiss();
			}
		});
		 // Uploads the score of the last heart tapped since this dialog opened, 0 if none.
		 tv_true.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 上传评分
				httpGradeNum(score);
				gradeDialog.dismiss();
			}
		});
		 // Sizes the rating dialog's window to the full display width and height.
		 WindowManager m = getWindowManager();
	        Window dialogWindow = gradeDialog.getWindow();  
	        Display d = m.getDefaultDisplay(); 
	        LayoutParams p = dialogWindow.getAttributes(); 
	            p.height = d.getHeight();  
	        p.width= d.getWidth(); 
	        dialogWindow.setAttributes(p);
		gradeDialog.show();
	}
	
	private LinearLayout ll_add_love_num;
	private int score=0;
	/**
	 * Relies on ll_add_love_num holding the five hearts in tag order, so child i-1 is the heart
	 * tagged i; loveNum 0 clears all and 5 fills all.
	 */
	private void showLoveNum(int loveNum){
		for(int i=1;i<=5;i++){
			if(i<=loveNum){
				ll_add_love_num.getChildAt(i-1).setBackgroundResource(R.drawable.image_selector);
			}else{
				ll_add_love_num.getChildAt(i-1).setBackgroundResource(R.drawable.image_no_selector);
			}
		}
	}
	private Drawable drawable;
	private void showDialogSuccess(int type){
		 // Assigned to the field so that handler message 2 can dismiss it; an earlier one still
		 // showing is dismissed first, as the field is about to drop it.
		 if (dialog != null) {
			 dialog.dismiss();
		 }
		 dialog = new Dialog(this,R.style.Dialog);
		 View view = View.inflate(this, R.layout.grade_dialog_success, null);
		 dialog.setContentView(view);
		 dialog.setCancelable(true);
		 TextView tv_type_case = (TextView)view.findViewById(R.id.tv_type_case);
		 // Type 0 is rating, 1 favourite, 2 comment; any other value keeps the layout's own text.
		 if(type == 0){
			 tv_type_case.setText("评分成功!");
		 }else if(type == 1){
		 tv_type_case.setText("收藏成功!");
		 }else if(type == 2){
			 tv_type_case.setText("评论成功!"); 
		 }
		 WindowManager m = getWindowManager();
	        Window dialogWindow = dialog.getWindow();  
	        Display d = m.getDefaultDisplay(); 
	        LayoutParams p = dialogWindow.getAttributes(); 
	            // The window takes 18% of the display height and 75% of its width, truncated: a
	            // 1080x1920 display gives 810 wide by 345 high.
	            p.height = (int) (d.getHeight()*0.18);  
	        p.width= (int) (d.getWidth()* 0.75);
	        dialogWindow.setAttributes(p);
		dialog.show();
		// Message 2 closes this dialog about one second after it appears.
		handler.sendEmptyMessageDelayed(2, 1000);
	}
	
	/**
	 * 上传评分
	 */
	private void httpGradeNum(int num){
		// Sends num as the score query parameter; offline it only shows a toast and sends nothing.
		if (NetUtils.isConnected(this)) {
			NetWork.ForgetPwd(ConstantValues.NetAddress + "Ydd_Case.asmx/AddCaseScore?UserID="+LoginData.Id+"&CaseID="+caseBean.getId()+"&score="+num, true, new getBeanInterface() {
				@Override
				public void getData(String json) {
					// As with favouriting, only the exact text 修改成功! counts as success; the grade
					// button is then locked the same way initData locks a rated case.
					if (json.equals("修改成功!")) {
						iv_grade.setImageResource(R.drawable.grade_alread_case);
						rl_grade_case.setEnabled(false);
						showDialogSuccess(0);
					} else {
						Toast.makeText(CaseDetailActivity.this, "评分失败!", Toast.LENGTH_SHORT).show();
					}
				}
			});

		} else {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Created on the main thread with the activity, so its messages are handled there; every view
	 * change from the network callbacks goes through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 means the reply list has loaded: it fills in the counts and attaches the
			// adapter. Message 1 means a reply was added locally. Message 2 closes the success
			// dialog, unless the activity is finishing and its window goes with it.
			switch (msg.what) {
			case 0:
				if(replyCountBean !=null){
				if(replyCountBean.replycount !=null){
				tv_relpy_count.setText("评论("+replyCountBean.replycount+")");
				}
				if(replyCountBean.collectcount != null ){
				tv_favorite_count.setText("收藏("+replyCountBean.collectcount+"人气)");
				}
				}
				
				// The adapter from initReplyView is attached to the list only here, after the
				// loaded list has been put into it.
				casereplyAdapter.setLists(replyContents);
				case_reply_ListView.setAdapter(casereplyAdapter);
				break;
			case 1:
				// Refreshes the adapter in place with the list that now has the new reply first.
				casereplyAdapter.setLists(replyContents);
				casereplyAdapter.notifyDataSetChanged();
				break;
				case 2:
					if (!isFinishing()) {
						dialog.dismiss();
					}
					break;
			    default:
				break;
			}
		}

	};

	OnClickListener clicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			default:
				break;
			}

		}
	};

}
