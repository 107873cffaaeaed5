/*
 * Shows one consultation passed in the "friend" intent extra and lets the user reply to it.
 * onCreate builds the views and the reply popup, then initData fills them with the author, text,
 * images and replies. The replies sit in one list that is shared with ConsulationReplyAdapter. The
 * reply popup opens from the comment bar, or by itself on resume when "p" is set. Its send button
 * hands the text to NetDataWork.setComment, and a success response puts the new reply at the top
 * of that list. initView and initPopWindow must run before any click or resume, because every
 * handler uses the views and popup they assign.
 */
package com.jalvadex.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jalvadex.bean.Friend;
import cn.jalvadex.bean.Reply;
import cn.jalvadex.friend.GridViewAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalvadex.android.R;
import com.jalvadex.android.adapter.ConsulationReplyAdapter;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.ActionItem;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.GeneralUtil;
import com.jalvadex.android.common.utils.ImageUtils;
import com.jalvadex.android.common.utils.KeyBoardUtils;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.roundImage.CircularImage;
import com.jalvadex.android.util.SetGainHeightMethod;
import com.jalvadex.android.util.TitlePopup;
import com.jalvadex.android.util.TitlePopup.OnItemOnClickListener;
import com.jalvadex.android.view.HomeListForScallView;
import com.jalvadex.android.view.NoScrollGridView;
import com.jalvadex.android.view.PullToRefreshView;
import com.jalvadex.android.view.Topbar;
import com.jalvadex.logincontent.LoginData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, header-refresh and footer-refresh listener, so one onClick serves both
 * the page views and the send button inside the popup.
 */
public class ConsulatationDetailActivity extends BaseActivity implements OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private Topbar topbar;
	private RelativeLayout rl_root;
	private CircularImage detail_head_portrait;
	private TextView tv_cldetail_name, tv_cldetail_division, tv_cldetail_position, tv_cldetail_category, tv_cldetail_content,
			tv_cldetail_inputtime, tv_cldetail_commentnum;
	private HomeListForScallView refreshListView;
	private TitlePopup titlePopup;
	private NoScrollGridView noScrollGridView;
	private PullToRefreshView mPullToRefreshView;
	private EditText et_cldetail;
	private Button btn_review  ;
	private Friend friend;
	/**
	 * Replies shown in the list view. The adapter gets this same instance, so sendReply adds to it
	 * and calls notifyDataSetChanged instead of building a new adapter. It stays null until
	 * initData runs.
	 */
	private List<Reply> list;
	private ConsulationReplyAdapter adapter;
	private int index = 0;
	private int pollDelay = 5;
	private String replyMode;
	private ScrollView scrollview_home;
	private LinearLayout ll_cldetail_comment;

	/**
	 * Used only to post and re-post the onResume runnable on the main thread; handleMessage acts
	 * on no message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_detail_layout);
		initView();
		initPopWindow();
		// The views and popup exist by now, so initData can fill them. Without a "friend" extra
		// the views keep their layout contents.
		Intent in = getIntent();
		friend = (Friend) in.getSerializableExtra("friend");
		// Any non-empty "p" extra makes the first onResume open the reply popup on its own.
		replyMode = in.getStringExtra("p");
		if (friend != null) {
			initData();
		}


	}
	/**
	 * Opens the reply popup once when "p" is set; replyMode is cleared when it shows, so a later
	 * resume does not open it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(replyMode)) {
			// Retry until the root layout has been measured, then show the reply input
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					View root = findViewById(R.id.rl_root);
					// Width and height stay 0 until the first layout pass, so positive sizes mean
					// the window is laid out and the popup can anchor to ll_cldetail_comment.
					if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
						// Makes the window resize when the keyboard opens, which keeps the input
						// row above it.
						editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						editWindow.showAtLocation(ll_cldetail_comment, Gravity.BOTTOM, 0,0);
						replyMode = null;

						handler.removeCallbacks(this);
					} else {
						// Polls again after pollDelay (5 ms) until the layout is measured.
						handler.postDelayed(this, pollDelay);
					}
				}
			};
			// Posted rather than run directly, so the first check comes after onResume returns and
			// the views have a chance to lay out.
			handler.post(runnable);
		}
	}


	public void initView() {
		topbar = (Topbar) findViewById(R.id.ll_cldetail_top);

		rl_root = (RelativeLayout) findViewById(R.id.rl_root);

		detail_head_portrait = (CircularImage) findViewById(R.id.detail_head_portrait);
		tv_cldetail_name = (TextView) findViewById(R.id.tv_cldetail_name);
		tv_cldetail_division = (TextView) findViewById(R.id.tv_cldetail_division);
		tv_cldetail_position = (TextView) findViewById(R.id.tv_cldetail_position);
		tv_cldetail_category = (TextView) findViewById(R.id.tv_cldetail_category);
		tv_cldetail_content = (TextView) findViewById(R.id.tv_cldetail_content);
		tv_cldetail_inputtime = (TextView) findViewById(R.id.tv_cldetail_inputtime);
		tv_cldetail_commentnum = (TextView) findViewById(R.id.tv_cldetail_commentnum);
		refreshListView = (HomeListForScallView) findViewById(R.id.lv_cldetail_reply);

		scrollview_home = (ScrollView) findViewById(R.id.scrollview_home);
		ll_cldetail_comment = (LinearLayout) findViewById(R.id.ll_cldetail_comment);
		ll_cldetail_comment.setOnClickListener(this);
		scrollview_home.scrollTo(0, 30) ;

		findViewById(R.id.iv_phiz).setOnClickListener(this);
		refreshListView.setFocusable(false);

		noScrollGridView = (NoScrollGridView) findViewById(R.id.gv_cldetail_nosgv);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		btn_review =  (Button) findViewById(R.id.btn_review);
		et_cldetail =  (EditText )findViewById(R.id.et_cldetail);

		btn_review.setOnClickListener(this);

		findViewById(R.id.ll_cldetail_comment).setOnClickListener(this);

		findViewById(R.id.ll_cldetail_collect).setOnClickListener(this);

		findViewById(R.id.ll_cldetail_share).setOnClickListener(this);

		initTopbar();

		// Overflow menu that the imageView_right click shows under the top bar. Positions 0 to 2
		// each show a toast, and any other position does nothing.
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				switch (position) {
				case 0:
					GeneralUtil.showToast(ConsulatationDetailActivity.this, "分享");
					break;
				case 1: 
					GeneralUtil.showToast(ConsulatationDetailActivity.this, "收藏");
					break;
				case 2:
					GeneralUtil.showToast(ConsulatationDetailActivity.this, "举报");
					break;
				default:
					break;
				}
			}
		});
	}

	private void initTopbar() {
		topbar.setTitle("会诊详情");
		topbar.setImageView_left(R.drawable.btn_return);
		topbar.setLeftImageViewListener(this);

	}

	public void initData() {
		// The photo URL is ConstantValues.IconUrl followed by the photo path; a null or empty path
		// falls back to the default avatar.
		if (friend.getPhoto() != null && !TextUtils.isEmpty(friend.getPhoto())) {
			ImageUtils.loadImage(this, detail_head_portrait, ConstantValues.IconUrl + friend.getPhoto(), true);
		} else {
			detail_head_portrait.setImageResource(R.drawable.ico_mine_center_default_avatar);
		}

		// Appending "" turns each value into a String, so a null field shows as the text "null"
		// instead of throwing. If a getter returns an int, it is shown as text instead of being
		// read as a resource id.
		tv_cldetail_name.setText(friend.getName() + "");
		tv_cldetail_division.setText(friend.getSectionOffice() + "");
		tv_cldetail_position.setText(friend.getProfessional() + "");
		tv_cldetail_category.setText(friend.getTitle2() + "");
		tv_cldetail_inputtime.setText(friend.getSendDate() + "");
		tv_cldetail_content.setText(friend.getContentText() + "");
		tv_cldetail_commentnum.setText(friend.getReplyCount() + "");
		// The replies are copied into a new list, so replies added later leave friend's own list
		// alone. getReplyList must not return null, or addAll throws.
		list = new ArrayList<Reply>();
		list.addAll(friend.getReplyList());
		// The image grid gets an adapter only when there is at least one image.
		if (friend.ImgList != null && friend.ImgList.size() != 0) {
			noScrollGridView.setAdapter(new GridViewAdapter(friend.ImgList, this));
		}

		adapter = new ConsulationReplyAdapter(this, list);
		refreshListView.setAdapter(adapter);
		// Runs after setAdapter so the adapter's rows are present; btn_review calls it again after
		// refreshing.
		SetGainHeightMethod.fixListViewHeight(refreshListView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cldetail_collect:
			GeneralUtil.showToast(this, "收藏");
			break;
		case R.id.ll_cldetail_comment:
			// Without the "friend" extra there is no consultation to reply to.
			if (friend == null) {
				break;
			}
			editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			editWindow.showAtLocation(ll_cldetail_comment, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_cldetail_share:
			GeneralUtil.showToast(this, "分享");
			break;
		case R.id.iv_phiz:
			GeneralUtil.showToast(this, "表情");
			break;
		case R.id.btn_review:
			// This button only refreshes the list and scrolls to the end, when there is one.
			if (adapter == null) {
				break;
			}
			adapter.notifyDataSetChanged();
			refreshListView.setSelection( list.size() ); 
			SetGainHeightMethod.fixListViewHeight(refreshListView);
			break;
		case R.id.smail:
			closePopAndkey();
			break;
		case R.id.send_msg:
			// The text is read before closePopAndkey dismisses the popup, then passed to
			// sendReply.
			if (!TextUtils.isEmpty(replyEdit.getText().toString())) {
				String replyText = replyEdit.getText().toString();
				closePopAndkey();
				sendReply(replyText);
			} else {
				GeneralUtil.showToast(this, "请输入评论!");
			}
			break;
		case R.id.imageView_left:
			finish();
			break;
		case R.id.imageView_right:
			titlePopup.refeashList(false);
			titlePopup.show(topbar);
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the popup and hides the keyboard only while the popup is showing, so a second call
	 * does nothing.
	 */
	private void closePopAndkey() {
		if (editWindow != null) {
			if (editWindow.isShowing()) {
				editWindow.dismiss();
				KeyBoardUtils.hidekeyboard(ConsulatationDetailActivity.this);
			}
		}
	}

	/**
	 * Returns at once. The reply is added locally only in onSuccess, and only on the success
	 * response, so a failed request or any other response leaves the list unchanged.
	 */
	private void sendReply(final String replyText) {
		if (NetUtils.isConnected(ConsulatationDetailActivity.this)) {
			NetDataWork.setComment(new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// The whole response body is URL-encoded and compared as one string, so
						// any difference in spacing or key order counts as a failure.
						String encodedResponse = URLEncoder.encode(responseInfo.result.toString(), "UTF-8");
						Log.i("评论消息", encodedResponse);
						Reply reply = new Reply();
						reply.setContent(replyText);
						reply.setAddTime(CommonUtils.getCurrentTimeText());
						reply.setFriendId(friend.id);
						// With no login id the reply id is 0, and the fallback sender name then
						// uses that 0.
						int id = 0;
						if(LoginData.Id != null){
							// LoginData.Id must be decimal digits here. parseInt throws
							// NumberFormatException on other text, and the catch below only
							// handles UnsupportedEncodingException.
							id = Integer.parseInt(LoginData.Id);
						}
						reply.setId(id);
						if(!TextUtils.isEmpty(LoginData.NickName)){
							reply.setSendName(LoginData.NickName);
						}else{
							reply.setSendName("用户"+id);
						}
						
						 // URL-encoded form of {"Success": "1"}; only then is the new reply
						 // inserted at the top, the input cleared and success shown.
						 if("%7B%22Success%22%3A+%221%22%7D".equals(encodedResponse)){
							// Index 0 puts the new reply first in the list view.
							list.add(0,reply);
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							} 
							 replyEdit.setText("");	
							 GeneralUtil.showToast(ConsulatationDetailActivity.this, "回复成功");
						 } else {
							 GeneralUtil.showToast(ConsulatationDetailActivity.this, "回复失败");
						 }
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					GeneralUtil.showToast(ConsulatationDetailActivity.this, "回复失败");
				}
			}, LoginData.Id, friend.id + "", replyText);
		} else {
			GeneralUtil.showToast(this, "没有网络...");
		}

	}

	/**
	 * Loads nothing: it only ends the header refresh one second later. onFooterRefresh does the
	 * same for the footer.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Set by initPopWindow and used by onClick, onResume and closePopAndkey; they stay null until
	 * it runs.
	 */
	private EditText replyEdit;
	private PopupWindow editWindow;
	private Button sendBtn;
	private ImageView smail;

	public void initPopWindow() {
		View editView = this.getLayoutInflater().inflate(R.layout.friend__replay_input, null);
		// A focusable popup lets its EditText take keyboard input.
		editWindow = new PopupWindow(editView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); 
		editWindow.setFocusable(true);
		// A background drawable lets the popup handle the back key and dismiss itself.
		editWindow.setBackgroundDrawable(new BitmapDrawable());
		editWindow.setOutsideTouchable(false);
		replyEdit = (EditText) editView.findViewById(R.id.reply);
		sendBtn = (Button) editView.findViewById(R.id.send_msg);
		// The send button is routed to this activity's onClick under R.id.send_msg.
		sendBtn.setOnClickListener(this);
		smail = (ImageView) editView.findViewById(R.id.smail);
		// Lets the soft keyboard show together with the popup instead of behind it.
		editWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
}
