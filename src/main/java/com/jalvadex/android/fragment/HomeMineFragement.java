/*
 * Drives the profile tab. On every resume it reads the static LoginData state to switch between
 * the logged-in and logged-out panels and the verified and unverified badges, then loads the
 * avatar. Row clicks open other screens or, with no user logged in, start the login screen with
 * request code 100; that result runs the same refresh again. Tapping the avatar opens a bottom
 * popup for the camera or the gallery. The picked image goes through the system crop screen, is
 * read back from disk, framed, PNG-encoded to Base64 and posted, after which the login call is
 * repeated to update the stored image URL.
 */
package com.jalvadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.activity.AttestationActivity;
import com.jalvadex.android.activity.FavoritesCenterAct;
import com.jalvadex.android.activity.IntegralAccountActivity;
import com.jalvadex.android.activity.LoginActivity;
import com.jalvadex.android.activity.MyTaskActivity;
import com.jalvadex.android.activity.PerfectdataActivity;
import com.jalvadex.android.adapter.CommonMapAdapter;
import com.jalvadex.android.addphone.Bimp;
import com.jalvadex.android.addphone.FileUtils;
import com.jalvadex.android.addphone.PhotoActivity;
import com.jalvadex.android.base.BaseFragment;
import com.jalvadex.android.bean.UserBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.ImageUtils;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetDataWork;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.roundImage.CircularImage;
import com.jalvadex.android.view.NoScrollGridView;
import com.jalvadex.logincontent.LoginData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every toast, launch and image load uses mActivity, so clicks and network callbacks rely on
 * onAttach having run first.
 */
public class HomeMineFragement extends BaseFragment implements View.OnClickListener {

	private LinearLayout ll_health_center, ll_message_center, ll_mine_task,
			ll_mine_account, ll_mine_setting, ll_no_login, ll_logined_on,
			ll_verified_doctor;
	View view;
	TextView tv_name, tv_post;
	CommonMapAdapter adapter;
	List<Map<String, Object>> list;
	RelativeLayout rl_mine_head;
	CircularImage iv_photo;

	private NoScrollGridView gridview;

	private String[] titles;

	/**
	 * Pixel size of the dp dimension resource, read in initView; the avatar frame border is dp *
	 * 1.6, truncated to an int.
	 */
	private float dp;

	/**
	 * Request codes 0, 1 and 2 are the ones onActivityResult dispatches on for camera, gallery and
	 * crop; login uses the literal 100, so these must stay distinct from 100 and from each other.
	 */
	private static final int CUT_PHOTO_REQUEST_CODE = 2;

	private static final int TAKE_PICTURE = 0;

	private static final int RESULT_LOAD_IMAGE = 1;

	private static final int SELECTIMG_SEARCH = 3;

	/**
	 * File URI handed to the camera as EXTRA_OUTPUT in photo(); the TAKE_PICTURE result reads the
	 * image from here, not from the returned intent.
	 */
	private Uri photoUri;

	private ImageView iv_arrow;

	/**
	 * Request parameters shared by UploadIcon, getSignStatus and goSigning; each clears it before
	 * filling it, so keys from an earlier request do not carry over.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Holds the framed avatar between building the upload and the server reply, which shows it on
	 * success.
	 */
	private Bitmap bitmap;

	private TextView text_going_login;

	private ImageButton iv_no_approve;

	private Activity mActivity;

	private TextView tv_person_username;

	private TextView tv_doctor_name;

	private ImageView iv_success_approved;

	private ImageButton sign_in;

	public HomeMineFragement() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view; initView must
		// run after this assignment since it looks everything up through view.
		view = inflater.inflate(R.layout.home_mine_new, container, false);
		initView();
		return view;
	}

	public void initView() {
		dp = getResources().getDimension(R.dimen.dp);
		rl_mine_head = (RelativeLayout) view.findViewById(R.id.rl_mine_head);
		rl_mine_head.setOnClickListener(this);
		iv_photo = (CircularImage) view.findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		ll_health_center = (LinearLayout) view
				.findViewById(R.id.ll_health_center);
		ll_message_center = (LinearLayout) view
				.findViewById(R.id.ll_message_center);
		ll_mine_task = (LinearLayout) view.findViewById(R.id.ll_mine_task);
		ll_mine_account = (LinearLayout) view
				.findViewById(R.id.ll_mine_account);
		ll_health_center.setOnClickListener(this);
		ll_mine_task.setOnClickListener(this);
		ll_message_center.setOnClickListener(this);
		ll_mine_account.setOnClickListener(this);
		iv_arrow.setOnClickListener(this);
		ll_mine_setting = (LinearLayout) view
				.findViewById(R.id.ll_mine_setting);
		ll_mine_setting.setOnClickListener(this);

		iv_no_approve = (ImageButton) view.findViewById(R.id.iv_no_approve);
		ll_no_login = (LinearLayout) view.findViewById(R.id.ll_no_login);
		text_going_login = (TextView) view.findViewById(R.id.text_going_login);
		ll_logined_on = (LinearLayout) view.findViewById(R.id.ll_logined_on);
		ll_verified_doctor = (LinearLayout) view
				.findViewById(R.id.ll_verified_doctor);
		tv_person_username = (TextView) view
				.findViewById(R.id.tv_person_username);
		iv_success_approved = (ImageView) view
				.findViewById(R.id.iv_success_approved);
		text_going_login.setOnClickListener(this);
		iv_no_approve.setOnClickListener(this);
		iv_success_approved.setOnClickListener(this);
		tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
		sign_in = (ImageButton) view.findViewById(R.id.ib_sign_in);
		sign_in.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume makes screens such as login or profile editing show their
		// LoginData changes when the user comes back.
		refreshData();
	}

	/**
	 * 刷新
	 */

	public void refreshData() {
		if (LoginData.islogin) {
			// Runs asynchronously; the sign-in button's enabled state is set later by the reply,
			// while the visibility below is set at once.
			getSignStatus();
			ll_logined_on.setVisibility(View.VISIBLE);
			ll_no_login.setVisibility(View.GONE);
			// The nickname is preferred, then the phone number; if both are empty the label keeps
			// whatever text it had.
			if (!TextUtils.isEmpty(LoginData.NickName)) {
				tv_person_username.setText(LoginData.NickName);
			} else if (!TextUtils.isEmpty(LoginData.Tel)) {
				tv_person_username.setText(LoginData.Tel);
			}
			if (LoginData.isIdentification) {
				// 已认证
				if (LoginData.doctorTitle != null) {
					tv_doctor_name.setText(LoginData.doctorTitle);
				}
				iv_no_approve.setVisibility(View.GONE);
				ll_verified_doctor.setVisibility(View.VISIBLE);
			} else {
				// 未认证
				iv_no_approve.setVisibility(View.VISIBLE);
				ll_verified_doctor.setVisibility(View.GONE);
			}

			((View) sign_in.getParent()).setVisibility(View.VISIBLE);
		} else {
			// 未登录
			ll_logined_on.setVisibility(View.GONE);
			ll_no_login.setVisibility(View.VISIBLE);
			iv_no_approve.setVisibility(View.GONE);
			ll_verified_doctor.setVisibility(View.GONE);
			((View) sign_in.getParent()).setVisibility(View.GONE);
		}

		// Runs in both states, so a logged-out user with an empty ImgUrl sees the default avatar.
		loadAvatar();
	}

	/**
	 * 加载头像
	 */
	public void loadAvatar() {
		if (!TextUtils.isEmpty(LoginData.ImgUrl)) {
			// ImgUrl is a relative path appended to ConstantValues.IconUrl, e.g. "a.png" becomes
			// IconUrl + "a.png".
			ImageUtils.loadImage(mActivity, iv_photo, ConstantValues.IconUrl
					+ LoginData.ImgUrl, false);
		} else {
			iv_photo.setImageResource(R.drawable.ico_mine_center_default_avatar);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Avatar tap opens the photo popup only when logged in; otherwise it starts login for
		// request code 100.
		case R.id.iv_photo:
			if (LoginData.islogin) {
				new PopupWindows(mActivity, iv_photo);
			} else {
				Toast.makeText(mActivity, "还未登录,请先登录!", Toast.LENGTH_SHORT).show();
				Intent gologin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(gologin, 100);
			}
			break;
		case R.id.iv_arrow:
			if (LoginData.islogin) {
				CommonUtils.launchActivity(mActivity,
						PerfectdataActivity.class, null);
			} else {
				Toast.makeText(mActivity, "还未登录,请先登录!", Toast.LENGTH_SHORT).show();
				Intent gologin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(gologin, 100);
			}
			break;
		case R.id.ll_health_center:
			Toast.makeText(mActivity, "功能尚未完善, 敬请期待!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_message_center:
			Toast.makeText(mActivity, "功能尚未完善, 敬请期待!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_mine_setting:
			if (LoginData.islogin) {

				Intent intent = new Intent(mActivity, FavoritesCenterAct.class);
				startActivity(intent);
			} else {
				Toast.makeText(mActivity, "还未登录,请先登录!", Toast.LENGTH_SHORT).show();
				Intent gologin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(gologin, 100);
			}
			break;
		case R.id.ll_mine_task:
			if (LoginData.islogin) {
				Intent intent = new Intent(mActivity, MyTaskActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(mActivity, "还未登录,请先登录!", Toast.LENGTH_SHORT).show();
				Intent gologin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(gologin, 100);
			}
			break;
		case R.id.ll_mine_account:
			if (LoginData.islogin) {
				Intent intent = new Intent(mActivity,
						IntegralAccountActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(mActivity, "还未登录,请先登录!", Toast.LENGTH_SHORT).show();
				Intent gologin = new Intent(mActivity, LoginActivity.class);
				startActivityForResult(gologin, 100);
			}
			break;

		// Acts only when logged in; refreshData already hides this button when logged out.
		case R.id.iv_no_approve:
			if (LoginData.islogin) {
				CommonUtils.launchActivity(mActivity,
						AttestationActivity.class, null);
			}

			break;
		// Has no login check of its own; refreshData hides this button's container when logged
		// out.
		case R.id.ib_sign_in:
			goSigning();
			break;
		case R.id.text_going_login:
			Intent intentlogin = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intentlogin, 100);
			break;
		// Opens the verification screen without checking login state.
		case R.id.iv_success_approved:
			CommonUtils.launchActivity(mActivity, AttestationActivity.class,
					null);
			break;

		}
	}

	/**
	 * Camera capture writes to a new timestamped .JPEG file under the external storage directory;
	 * if storage is not mounted, file stays null and nothing is launched or shown. Any exception
	 * from building or starting the intent ends in the failure toast.
	 */
	public void photo() {
		try {

			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/ydd/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// A currentTimeMillis of 12345 gives .../ydd/12345.JPEG, so each capture gets its
				// own file.
				file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
			}

			// 如果有存储卡，那么启动照相
			if (file != null) {
				path = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity, "打开相机失败!", Toast.LENGTH_SHORT).show();
		}
	}

	private String path = "";

	/** 保存图片路径 */
	public ArrayList<String> imagePaths = new ArrayList<String>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login result (100) ignores resultCode and refreshes either way, so a cancelled login
		// simply redraws the logged-out state.
		switch (requestCode) {
		case 100:// 登录返回
			onLoginResult();
			break;

		case TAKE_PICTURE:// 拍照获得图片

			// The camera's returned intent is not used because the image was written to photoUri
			// via EXTRA_OUTPUT.
			if (resultCode == Activity.RESULT_OK) {
				startPhotoZoom(photoUri);
			}

			break;

		case RESULT_LOAD_IMAGE:
			// No resultCode check here; a cancelled pick is skipped only through the null data or
			// null URI checks.
			if (data != null) {
				Uri uriPhoto = data.getData();
				if (uriPhoto != null) {
					startPhotoZoom(uriPhoto);

				}
			}
			break;
		case CUT_PHOTO_REQUEST_CODE:// 剪切后的图片
			if (data != null) {

				// The cropped image is read from the last path in imagePaths, because the crop
				// intent asks for return-data false and writes to that file instead.
				bitmap = Bimp.getLoacalBitmap(imagePaths.get(imagePaths.size() - 1)); // 得到bitmap图片
				// The raw cropped bitmap is also appended to the static PhotoActivity.bitmap list
				// before framing.
				PhotoActivity.bitmap.add(bitmap);
				// Framed to 480 x 480 with a border of (int)(dp * 1.6); for dp = 2.0 that is
				// (int)3.2 = 3.
				bitmap = Bimp.createFramedPhoto(480, 480, bitmap,
						(int) (dp * 1.6F));

				if (bitmap != null) {
					byte[] input = bitmapToBytes(bitmap);

					// Base64.DEFAULT inserts line breaks into the encoded text, and the server
					// receives it as the img parameter.
					byte[] encode = Base64.encode(input, Base64.DEFAULT);
					String picString = new String(encode);
					Toast.makeText(mActivity, "正在上传...", Toast.LENGTH_SHORT).show();
					UploadIcon(picString);

				}
			}
			break;

		}
	}

	/**
	 * Posts userId and the Base64 image only when a network is connected, otherwise just shows a
	 * toast. A "Success" value of "1" shows the new bitmap and calls getUserData to refresh
	 * LoginData.ImgUrl; any other value, a missing key or unparsable JSON shows the failure toast.
	 */
	private void UploadIcon(final String img) {
		map.clear();
		map.put("userId", LoginData.Id);
		map.put("img", img);
		if (NetUtils.isConnected(mActivity)) {
			NetDataWork.postData(ConstantValues.NetAddress
					+ "Ydd_User.asmx/UploadImg", 14400, true, map,
					new NetDataWork.getDataInterface() {
						public void getData(String data) {
							try {
								JSONObject json = new JSONObject(data);
								if (json.getString("Success").equals("1")) {
									iv_photo.setImageBitmap(bitmap);
									getUserData();
									Toast.makeText(mActivity, "上传成功!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mActivity, "上传失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "上传失败!", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(mActivity, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect; a null bitmap yields null.
	 */
	private static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	/**
	 * The target name comes from yyyyMMddHHmmss, so two crops started within the same second share
	 * one file name.
	 */
	private void startPhotoZoom(Uri uri) {
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String fileName = sDateFormat.format(new Date());
			// The IOException caught below can only come from these FileUtils calls; if one
			// throws, no path is recorded and no crop starts.
			if (!FileUtils.isFileExist("")) {
				FileUtils.createSDDir("");
			}
			// The path is recorded before the crop launches, so it is in the list even if the crop
			// is cancelled.
			imagePaths.add(FileUtils.SDPATH + fileName + ".JPEG");
			Uri imageUri = Uri.fromFile(new File(FileUtils.SDPATH + fileName
					+ ".JPEG"));

			// 调用系统裁剪接口
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra("output", imageUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repeats the login call with the stored username and password only to fetch the user record,
	 * and copies just its ImgUrl from the first UserBean; an empty or null list leaves ImgUrl
	 * unchanged. The avatar view is not reloaded here; the next loadAvatar uses the new URL.
	 */
	private void getUserData() {
		if (NetUtils.isConnected(mActivity)) {
			Map<String, String> login = new HashMap<String, String>();
			login.put("UserName", LoginData.username);
			login.put("UserPWD", LoginData.PassWord);
			NetWork.getLoginData(ConstantValues.NetAddress
					+ "Ydd_User.asmx/UserLogin", true, login,
					new NetWork.getDataInterface() {

						@Override
						public void getData(List list) {
							if (list != null && list.size() != 0) {
								UserBean userBean = (UserBean) list.get(0);
								LoginData.ImgUrl = userBean.getImgUrl();
							}
						}

					});

		} else {
			Toast.makeText(mActivity, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取签到信息
	 */
	private void getSignStatus() {
		if (NetUtils.isConnected(mActivity)) {
			map.clear();
			map.put("userID", LoginData.Id);
			NetDataWork.postData(ConstantValues.NetAddress
					+ "Ydd_Task.asmx/GetSignStatus", 14400, true, map,
					new NetDataWork.getDataInterface() {
						public void getData(String data) {
							try {
								JSONObject json = new JSONObject(data);
								// get(...).toString() accepts the status as either a JSON number
								// or a string.
								String status = json.get("status").toString();
								if (status.equals("0")) {
									sign_in.setEnabled(true);
								} else if (status.equals("1")) {
									sign_in.setEnabled(false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			Toast.makeText(mActivity, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 用户签到
	 */
	private void goSigning() {
		if (NetUtils.isConnected(mActivity)) {
			map.clear();
			map.put("userID", LoginData.Id);
			NetDataWork.postData(ConstantValues.NetAddress
					+ "Ydd_Task.asmx/Sign", 14400, true, map,
					new NetDataWork.getDataInterface() {
						public void getData(String data) {
							try {
								JSONObject json = new JSONObject(data);
								String status = json.get("Success").toString();
								if (status.equals("1")) {
									sign_in.setEnabled(false);
								} else if (status.equals("0")) {
									Toast.makeText(mActivity, "签到失败", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "签到失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(mActivity, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新
	 */
	public void onLoginResult() {
		refreshData();
	}

	/**
	 * Shows itself from the constructor, so creating an instance is enough to display it; each
	 * button dismisses it after acting.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			// 设置弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background drawable is what lets outside touches and the back key dismiss
			// a PopupWindow on older platform versions.
			this.setBackgroundDrawable(new BitmapDrawable());
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体外可点击
			this.setOutsideTouchable(true);
			this.setContentView(view);
			// Shown at the bottom of the window that holds parent, sized to fill it.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button albumButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			cameraButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			albumButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Started through the outer fragment, so the pick result comes back to its
					// onActivityResult under RESULT_LOAD_IMAGE.
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

}
