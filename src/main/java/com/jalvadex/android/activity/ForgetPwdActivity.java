/*
 * Lets a user reset a password by phone: request an SMS code, check the form locally, then post
 * the new password. Every click first copies the four fields into the string fields and then acts
 * on the view id. The get-code button calls getSendPwd, which stores the server's "message" reply
 * and starts the countdown runnable. Submit runs a chain of checks and calls GetPwd only when the
 * typed code equals that stored message. A successful reset writes the new password to LoginData
 * and the "config" preferences, then closes the screen.
 */
package com.jalvadex.android.activity;

import android.annotation.SuppressLint;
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
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.KeyBoardUtils;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.common.utils.ToastUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.logincontent.LoginData;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Copies of the four inputs, refreshed at the top of every onClick, so GetPwd and its callback
	 * send the values from the click that passed the checks.
	 */
	private String phoneNum;
	private String smsCode;
	private String newPwd;
	private String againPwd;
	
	@ViewInject(id = R.id.textView_title)
	TextView textView_title;
	@ViewInject(id = R.id.imageView_left, click = "onClick")
	ImageView imageView_left;
	@ViewInject(id = R.id.btn_getCode, click = "onClick")
	Button btn_getCode;
	@ViewInject(id = R.id.btn_register, click = "onClick")
	Button btn_register;

	private EditText et_new_phone_number;
	private EditText et_sms_code;
	private EditText et_set_new_pwd;
	private EditText et_again_pwd;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the register layout; initView changes the title and the submit button's label.
		setContentView(R.layout.register);
		initView();
		// Read only in GetPwd's success callback.
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	private void initView() {
		et_new_phone_number = (EditText) findViewById(R.id.et_new_phone_number);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);
		et_set_new_pwd = (EditText) findViewById(R.id.et_set_new_pwd);
		et_again_pwd = (EditText) findViewById(R.id.et_again_pwd);
		imageView_left.setBackgroundResource(R.drawable.btn_return);
		textView_title.setText("找回密码");
		btn_register.setText("提交");
	}

	@Override
	public void onClick(View v) {
		// All fields are read before the switch, so even a back-button tap refreshes these copies.
		phoneNum = et_new_phone_number.getText().toString();
		smsCode = et_sms_code.getText().toString();
		newPwd = et_set_new_pwd.getText().toString();
		againPwd = et_again_pwd.getText().toString();
		
		switch (v.getId()) {
		case R.id.btn_getCode:
			//  获取验证码
			if(!TextUtils.isEmpty(phoneNum)){
				getSendPwd();
			}else {
				ToastUtils.showShort(ForgetPwdActivity.this, "手机号不能为空!");
			}
			break;
		case R.id.btn_register:
			// Checks run in a fixed order: phone, code, password, confirmation, format, match,
			// code equality. The first failure shows its own toast and stops the chain, and a
			// mismatch also clears both password fields.
			if(!TextUtils.isEmpty(phoneNum)){
				//验证码
				if(!TextUtils.isEmpty(smsCode)){
					//密码
					if(!TextUtils.isEmpty(newPwd)){
						if(!TextUtils.isEmpty(againPwd)){
							if(CommonUtils.isValidNewPassword(newPwd)){
								if(againPwd.equals(newPwd)){
									//判断验证码是否正确
									if(smsCode.equals(message)){
										GetPwd();
									}else {
										ToastUtils.showShort(ForgetPwdActivity.this, "验证码不正确!");
									}
								}else {
									et_set_new_pwd.setText("");
									et_again_pwd.setText("");
									ToastUtils.showShort(ForgetPwdActivity.this, "两次密码输入不同!");
								}
							}else {
								Toast.makeText(ForgetPwdActivity.this, "密码必须为5-16位的数字或字母!", Toast.LENGTH_SHORT).show();
							}
						}else {
							ToastUtils.showShort(ForgetPwdActivity.this, "确认密码不能为空!");
						}
					}else {
						ToastUtils.showShort(ForgetPwdActivity.this, "设置密码不能为空!");
					}
				}else {
					ToastUtils.showShort(ForgetPwdActivity.this, "短信验证码不能为空!");
				}
			}else {
				ToastUtils.showShort(ForgetPwdActivity.this, "手机号不能为空!");
			}
			break;
		case R.id.imageView_left:
			finish();
			break;

		// Any other view routed to this listener only hides the keyboard.
		default:
			KeyBoardUtils.hidekeyboard(this);
			break;
		}
	}
	
	//计时器
	private int recLen = 60;
	/**
	 * recLen holds the seconds left before the get-code button is enabled again.
	 */
	Handler handler = new Handler();
	/**
	 * The first call from getSendPwd lowers recLen to 59, disables the button, shows "重新获取59" and
	 * reposts itself every 1000 ms. When recLen reaches 0, 59 seconds later, it resets to 60 and
	 * re-enables the button, ready for the next request.
	 */
	Runnable runnable = new Runnable() {
		
		@SuppressLint("ResourceAsColor")
		@Override
		public void run() {
			recLen--;
			if(recLen==0){
				recLen = 60;
				btn_getCode.setEnabled(true);
				btn_getCode.setText("获取验证码");
			}else {
				btn_getCode.setEnabled(false);
				btn_getCode.setText("重新获取"+recLen);
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	private void getSendPwd() {
		// The phone number is concatenated into the query string as typed.
		String url = ConstantValues.NetAddress+"Ydd_Register.asmx/Send?" +
				"strPhone="+phoneNum;
		if (NetUtils.isConnected(this)) {
			NetWork.isRegister(url, true, new NetWork.getBeanInterface() {
					
				@Override
				public void getData(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						//取出短信验证码
						message = jsonObject.get("message").toString();	
						String type = jsonObject.get("type").toString();						
						if(type.equals("success")){														
							// Calling run() directly starts the countdown at once; later ticks
							// come from the handler's delayed posts.
							runnable.run();							
						}else if (type.equals("error")) {
							Toast.makeText(ForgetPwdActivity.this,message,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});	
		}else {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}		
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown stops touching the button once the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private String message;
	/**
	 * Sends the phone, new password and code as form fields; the reply is treated as plain text,
	 * not JSON.
	 */
	private void GetPwd() {
		
		String url = ConstantValues.NetAddress+"Ydd_Consultation.asmx/FindPwd";
		Map<String, String> map = new HashMap<String, String>();
		map.put("Tel", phoneNum);
		map.put("NewPwd", newPwd);
		map.put("Code", smsCode);
		if (NetUtils.isConnected(this)) {
			NetWork.ForgetPwd(url, true, map, new NetWork.getBeanInterface() {
					
				@Override
				public void getData(String json) {
					// Only the exact reply "修改成功!" counts as success. Any other reply is shown as
					// a toast and leaves the form open, and the toast appears in both cases.
					if (json.equals("修改成功!")) {
						LoginData.PassWord = newPwd;
						// commit() writes the preference synchronously before finish() runs.
						sp.edit().putString("PassWord", newPwd).commit();
						finish();
					}
					Toast.makeText(ForgetPwdActivity.this, json, Toast.LENGTH_SHORT).show();						
				}

			});	
		}else {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}		
	}
	
}
