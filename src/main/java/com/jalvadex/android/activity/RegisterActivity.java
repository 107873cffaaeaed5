/*
 * Drives new-user sign-up as a chain of network steps: a check that the phone number is free, a
 * request for an SMS code, the registration itself, then a login with the same phone and password.
 * Button taps land in eventClick, which copies all four input fields into fields that the request
 * methods and their callbacks share. Each request runs only after the previous callback reports
 * success, so isRegister leads to getSendPwd, and Getregister leads to getUserData. A successful
 * code request starts a countdown Runnable that holds the code button disabled for about a minute.
 * A successful login copies the user data into LoginData and the "config" preferences, then
 * finishes with result code 200.
 */
package com.jalvadex.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.UserBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.KeyBoardUtils;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.common.utils.ToastUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.logincontent.LoginData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医多多新用户注册
 * 
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(id = R.id.textView_title)
	TextView textView_title;// 头标题

	/**
	 * The click attribute names eventClick as the tap handler, so that method's name must stay in
	 * step with these annotations.
	 */
	@ViewInject(click = "eventClick", id = R.id.imageView_left)
	ImageView imageView_left;// 头部返回按钮

	@ViewInject(click = "eventClick", id = R.id.btn_getCode)
	Button btn_getCode;// 获取验证码按钮

	@ViewInject(click = "eventClick", id = R.id.btn_register)
	Button btn_register;// 注册按钮

	private EditText et_new_phone_number;// 新手机号

	private EditText et_sms_code;// 短信验证码

	private EditText et_set_new_pwd;// 设置新密码

	private EditText et_again_pwd;// 再次输入新密码

	/**
	 * Copies of the four inputs, refreshed on every eventClick call; the request methods read
	 * these rather than the views, so they use the text as it was at the last tap.
	 */
	private String phoneNum;

	private String smsCode;

	private String newPwd;

	private String againPwd;

	/**
	 * Holds the "message" field from the last reply to the code request, whether that reply was a
	 * success or an error; registration is attempted only when it is non-empty and equals the
	 * typed code.
	 */
	private String message;

	private TextView tv_disclaimer;// 使用条款和隐私条款

	/**
	 * 操作sharedpreferenced中的entry
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Opened before init and before any tap, so getUserData can write to it when the login
		// callback arrives.
		sp = getSharedPreferences("config", MODE_PRIVATE);
		init();
	}

	private void init() {
		et_new_phone_number = (EditText) findViewById(R.id.et_new_phone_number);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);
		et_set_new_pwd = (EditText) findViewById(R.id.et_set_new_pwd);
		et_again_pwd = (EditText) findViewById(R.id.et_again_pwd);
		imageView_left.setBackgroundResource(R.drawable.btn_return);
		textView_title.setText("新用户注册");

		// Tapping the terms text opens DisclaimerActivity on top, leaving this screen on the back
		// stack.
		tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);
		tv_disclaimer.setText("<<使用条款和隐私条款>>");
		tv_disclaimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						DisclaimerActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 处理注册界面的点击事件
	 * 
	 * @param v
	 */
	public void eventClick(View v) {
		// Read on every click, even for the back button, so the fields hold the latest text before
		// any branch uses them. The text is not trimmed, so surrounding spaces count toward the
		// password and the code.
		phoneNum = et_new_phone_number.getText().toString();
		smsCode = et_sms_code.getText().toString();
		newPwd = et_set_new_pwd.getText().toString();
		againPwd = et_again_pwd.getText().toString();

		switch (v.getId()) {
		case R.id.imageView_left:// 点击返回↑按钮时结束页面
			finish();
			break;

		case R.id.btn_getCode:// 点击获取验证码按钮
				if (!TextUtils.isEmpty(phoneNum)) {
					// Disabled before the request so repeated taps cannot start parallel checks;
					// it is re-enabled on an error reply, a parse failure or no network, and on
					// success the countdown takes over.
					btn_getCode.setEnabled(false);
					isRegister();
				} else {
					ToastUtils.showShort(this, "手机号不能为空!");
				}
			
			break;

		case R.id.btn_register:
			if (!TextUtils.isEmpty(phoneNum)) {
				if (!TextUtils.isEmpty(smsCode)) {
					if (!TextUtils.isEmpty(newPwd)) {
						if (!TextUtils.isEmpty(againPwd)) {
							// Checks run in order and the first failure shows its toast: empty
							// fields, then the password rule, then matching, then the code. A
							// mismatch clears both password fields so they are entered again
							// together.
							if (CommonUtils.isValidNewPassword(newPwd)) {
								if (againPwd.equals(newPwd)) {
									if (!TextUtils.isEmpty(message)
											&& message.equals(smsCode)) {
										// Stays disabled until the registration reply; Getregister
										// re-enables it when offline or on any reply other than
										// the exact success text.
										btn_register.setEnabled(false);
										Getregister();
									} else {
										ToastUtils.showShort(this, "验证码不正确!");
									}
								} else {
									et_set_new_pwd.setText("");
									et_again_pwd.setText("");
									ToastUtils.showShort(this, "两次密码输入不同!");
								}
							} else {
								Toast.makeText(this, "密码必须为5-16位的数字和字母!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							ToastUtils.showShort(this, "确认密码不能为空!");
						}
					} else {
						ToastUtils.showShort(this, "设置密码不能为空!");
					}
				} else {
					ToastUtils.showShort(this, "短信验证码不能为空!");
				}
			} else {
				ToastUtils.showShort(this, "手机号不能为空!");
			}
			break;

		// Any other view routed to eventClick only hides the soft keyboard.
		default:
			KeyBoardUtils.hidekeyboard(RegisterActivity.this);
			break;
		}

	}

	/**
	 * 判断手机号是否注册
	 */
	private void isRegister() {
		StringBuilder builder = new StringBuilder();
		// The phone number is appended to the query string exactly as typed, without encoding.
		builder.append(ConstantValues.NetAddress)
				.append("Ydd_Register.asmx/YZPhone?strPhone=")
				.append(phoneNum);
		if (NetUtils.isConnected(this)) {
			NetWork.isRegister(builder.toString(), true,
					new NetWork.getBeanInterface() {

						@Override
						public void getData(String result) {
							try {
								JSONObject object = new JSONObject(result);
								String errorMessage = object.get("message").toString();
								String type = object.get("type").toString();
								// Only a "success" type moves on to the SMS request; on "error"
								// the server's message becomes the toast.
								if (type.equals("success")) {
									getSendPwd();
								} else if (type.equals("error")) {
									btn_getCode.setEnabled(true);
									Toast.makeText(RegisterActivity.this, errorMessage,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								btn_getCode.setEnabled(true);
							}
						}
					});
		} else {
			btn_getCode.setEnabled(true);
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 验证码倒计时
	 */
	Handler handler = new Handler();

	/**
	 * Seconds left in the countdown; set back to 60 when it reaches zero so the next code request
	 * starts from the top.
	 */
	private int recLen = 60;

	/**
	 * Each run decrements recLen first, so the first call from getSendPwd shows 59 at once. It
	 * then reposts itself every 1000 ms, showing 58, 57 and so on, until the run that reaches 0
	 * re-enables the button and restores its label, about 59 seconds after the code was sent.
	 */
	Runnable runnable = new Runnable() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void run() {
			recLen--;
			if (recLen == 0) {
				recLen = 60;
				btn_getCode.setEnabled(true);
				btn_getCode.setText("获取验证码");
			} else {
				btn_getCode.setEnabled(false);
				btn_getCode.setText("重新获取" + recLen);
				handler.postDelayed(this, 1000);

			}
		}

	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown stops touching the button once the activity is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 */
	private void getSendPwd() {
		StringBuilder builder = new StringBuilder();
		builder.append(ConstantValues.NetAddress)
				.append("Ydd_Register.asmx/Send?strPhone=").append(phoneNum);
		if (NetUtils.isConnected(this)) {
			NetWork.isRegister(builder.toString(), true, new NetWork.getBeanInterface() {

				@Override
				public void getData(String result) {
					try {
						JSONObject object = new JSONObject(result);
						// Stored before the type check, so an error reply also overwrites the
						// value later compared with the typed code.
						message = object.get("message").toString();
						String type = object.get("type").toString();
						if (type.equals("success")) {
							
							// Called directly so the first tick happens right away; later ticks
							// come through handler.
							runnable.run();
						} else if (type.equals("error")) {
							Toast.makeText(RegisterActivity.this, message,
									Toast.LENGTH_SHORT).show();
							btn_getCode.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						btn_getCode.setEnabled(true);
					}

				}
			});
		} else {
			btn_getCode.setEnabled(true);
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 进行注册
	 */
	private void Getregister() {
		StringBuilder builder = new StringBuilder();
		builder.append(ConstantValues.NetAddress)
				.append("Ydd_Register.asmx/userReg");
		// The three values come from the copies taken at the register tap, so editing the fields
		// meanwhile does not change this request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("strPhone", phoneNum);
		map.put("strPassword", newPwd);
		map.put("strCode", smsCode);
		if (NetUtils.isConnected(this)) {
			NetWork.RegisterUser(builder.toString(), true, map,
					new NetWork.getBeanInterface() {

						@Override
						public void getData(String result) {
							// The raw reply is shown whatever it says; success is decided only by
							// exact equality with the fixed success text.
							Toast.makeText(RegisterActivity.this, result,
									Toast.LENGTH_SHORT).show();
							if (result.equals("注册成功")) {
								// Logs in with the phone number and password just registered, so
								// the new user ends up signed in.
								getUserData();
							} else {
								btn_register.setEnabled(true);
							}
						}
					});
		} else {
			btn_register.setEnabled(true);
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 登陆后获取用户信息
	 */
	private void getUserData() {
		StringBuilder builder = new StringBuilder();
		builder.append(ConstantValues.NetAddress)
				.append("Ydd_User.asmx/UserLogin");
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserName", phoneNum);
		map.put("UserPWD", newPwd);
		if (NetUtils.isConnected(this)) {
			NetWork.getLoginData(builder.toString(), true, map,
					new NetWork.getDataInterface() {

						@SuppressWarnings("unchecked")
						@Override
						public void getData(@SuppressWarnings("rawtypes") List list) {

							// A null or empty list changes nothing and leaves the activity open.
							if (list != null && list.size() != 0) {
								UserBean userBean = (UserBean) list.get(0);

								LoginData.islogin = true;
								LoginData.Id = userBean.getId();
								LoginData.username = phoneNum;
								LoginData.AddTime = userBean.getAddTime();
								LoginData.Address = userBean.getAddress();
								LoginData.Email = userBean.getEmail();
								LoginData.IDCard = userBean.getIDCard();
								LoginData.ImgUrl = userBean.getImgUrl();
								LoginData.NickName = userBean
										.getNickName();
								LoginData.PassWord = newPwd;
								LoginData.RealName = userBean
										.getRealName();
								LoginData.Sex = userBean.getSex();
								LoginData.Status = userBean.getStatus();
								LoginData.Tel = userBean.getTel();
								LoginData.ImgUrl=userBean.getImgUrl();

								SharedPreferences.Editor edit = sp.edit();
								// Status "2" marks a doctor account; only then are the
								// professional fields copied to LoginData and saved.
								if (LoginData.Status.equals("2")) {// 医生 状态为2
									LoginData.isIdentification = true;
									LoginData.doctorTitle = userBean
											.getProfessional();
									LoginData.City = userBean.getCity();
									LoginData.Major = userBean
											.getMajor();
									LoginData.PracticeCard = userBean
											.getPracticeCard();
									LoginData.R1 = userBean
											.getR1();
									LoginData.R2 = userBean
											.getR2();
									LoginData.SectionOffice = userBean
											.getSectionOffice();
									LoginData.University = userBean
											.getUniversity();
									LoginData.UnitName = userBean
											.getUnitName();
									LoginData.RMBCount = userBean
											.getRMBCount();
									LoginData.Workage = userBean
											.getWorkage();
									edit.putBoolean("isIdentification", true);
									edit.putString("City", userBean.getCity());
									edit.putString("RealName", userBean
											.getRealName());
									edit.putString("Workage", userBean
											.getWorkage());
									edit.putString("Major", userBean.getMajor());
									edit.putString("PracticeCard", userBean
											.getPracticeCard());
									edit.putString("R1", userBean.getR1());
									edit.putString("R2", userBean.getR2());
									edit.putString("SectionOffice", userBean
											.getSectionOffice());
									edit.putString("University", userBean
											.getUniversity());
									edit.putString("UnitName", userBean
											.getUnitName());
									edit.putString("RMBCount", userBean
											.getRMBCount());
									edit.putString("doctorTitle", userBean
											.getProfessional());
								}

								/**
								 * 
								 * 将用户数据插入到xml文件中
								 */
								edit.putString("username", phoneNum);
								edit.putBoolean("islogin", true);
								edit.putString("Id", userBean.getId());
								edit.putString("NickName", userBean
										.getNickName());
								edit.putString("PassWord",userBean.getPassWord());
								edit.putString("Tel", userBean.getTel());
								edit.putString("ImgUrl", userBean.getImgUrl());
								// commit writes synchronously, so the saved login is stored before
								// the result is returned.
								edit.commit();

								// Result code 200 is set only on this path; leaving through the
								// back button finishes without setting a result.
								setResult(200);
								finish();
							}
						}
					});
		} else {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

}
