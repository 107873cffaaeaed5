/*
 * Lets a logged-in user change the password: local checks run first, including a comparison of the
 * old password with the one held in LoginData, and then the user id and new password go to the
 * server. Only a reply that is exactly the success text writes the new password to LoginData and
 * the "config" preferences and closes the screen. The reply is shown as a toast in every case.
 */
package com.jalvadex.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.common.utils.ToastUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.logincontent.LoginData;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class RevisePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_again_pwd;

	private String old_pwd;
	private String new_pwd;
	private String again_pwd;

	@ViewInject(id = R.id.textView_title)
	TextView textView_title;  // 头标题

	/**
	 * Both bindings name onClick, the same method the View.OnClickListener interface requires.
	 */
	@ViewInject(click = "onClick", id = R.id.imageView_left) 
	ImageView imageView_left;  // 头部返回按钮

	@ViewInject(click = "onClick", id = R.id.btn_register)
	Button btn_register;   // 提交按钮

	private SharedPreferences sp;   // 操作sharedpreferenced

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_pwd);
		initView();
		// Set after initView but before any tap; it is only used inside the request callback.
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	private void initView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_again_pwd = (EditText) findViewById(R.id.again_pwd);

		imageView_left.setBackgroundResource(R.drawable.btn_return);
		textView_title.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		// The inputs are trimmed, so leading and trailing spaces are ignored in every check.
		old_pwd = et_old_pwd.getText().toString().trim();
		new_pwd = et_new_pwd.getText().toString().trim();
		again_pwd = et_again_pwd.getText().toString().trim();
		switch (v.getId()) {
		case R.id.imageView_left:// 点击返回按钮关闭界面
			finish();
			break;
		case R.id.btn_register:// 点击提交按钮时
			// Checks stop at the first failure: empty fields, then the password rule, then
			// matching, then the old password.
			if (!TextUtils.isEmpty(old_pwd)) {
				if (!TextUtils.isEmpty(new_pwd)) {
					if (!TextUtils.isEmpty(again_pwd)) {
						if (CommonUtils.isValidNewPassword(new_pwd)) {
							if (again_pwd.equals(new_pwd)) {
								// With no stored password, any old password is reported as wrong
								// and no request is sent.
								if(LoginData.PassWord!=null){
									if(LoginData.PassWord.equals(old_pwd)){
										httpRevise();
									}else{
										ToastUtils.showShort(this, "原密码不正确!");
									}
								}else{
									ToastUtils.showShort(this, "原密码不正确!");
								}
							} else {
								et_new_pwd.setText("");
								et_again_pwd.setText("");
								ToastUtils.showShort(this, "两次密码不同!");
							}
						} else {
							Toast.makeText(this, "密码必须为5-16位的数字和字母!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						ToastUtils.showShort(this, "确认密码不能为空!");
					}
				} else {
					ToastUtils.showShort(this, "新密码不能为空!");
				}
			} else {
				ToastUtils.showShort(this, "原密码不能为空!");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交修改后的密码
	 * 
	 */
	private void httpRevise() {
		StringBuilder builder = new StringBuilder();
		builder.append(ConstantValues.NetAddress).append(
				"Ydd_Consultation.asmx/UpdatePwd");
		// Only the user id and the new password are sent; the old password is checked on the
		// device alone.
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserId", LoginData.Id);
		map.put("NewPwd", new_pwd);
		if (NetUtils.isConnected(this)) {
			NetWork.ForgetPwd(builder.toString(), true, map, new NetWork.getBeanInterface() {
				@Override
				public void getData(String result) {
					// Success is decided by an exact text match; any other reply leaves LoginData
					// and the preferences unchanged and the screen open.
					if (result.equals("修改成功!")) {
						// Updating both copies keeps the next local old-password check and the
						// saved login in step with the server.
						LoginData.PassWord = new_pwd;
						
						sp.edit().putString("PassWord", new_pwd).commit();
						finish();
					}
					Toast.makeText(RevisePwdActivity.this, result,
							Toast.LENGTH_SHORT).show();

				}
			});
		} else {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}

	}

}
