/*
 * Logs a user in by phone number and password. onClick checks that both fields are non-empty and
 * that CommonUtils.isValidLoginPassword accepts the password, then getUserData posts them to the
 * UserLogin service. On a non-empty result, the first UserBean is copied into the static LoginData
 * fields and a subset into the "config" preferences, after which the activity returns result code
 * 200 and closes. Registration is launched for a result with request code 100, and a 200 coming
 * back from it is passed on the same way, so the screen that started this one sees either path as
 * a completed login.
 */
package com.jalvadex.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.UserBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.logincontent.LoginData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText phoneEditText,pwdEditText;
	private TextView rl_register,rl_password;
	private Button bt_login;
	private String name,password;
	/**
	 * Private "config" preferences, opened in onCreate; the login callback writes the session into
	 * them.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initView();
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	/**
	 * 初始化界面
	 */
	public void  initView(){
		phoneEditText = (EditText) findViewById(R.id.et_input_phone);
		phoneEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11)});
		pwdEditText = (EditText) findViewById(R.id.et_login_password);
		phoneEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(11)});
		rl_register=(TextView) findViewById(R.id.rl_register);
		rl_password=(TextView) findViewById(R.id.rl_password);
		bt_login=(Button) findViewById(R.id.btn_user_login);

		bt_login.setOnClickListener(this);
		rl_register.setOnClickListener(this);
		rl_password.setOnClickListener(this);
		
		phoneEditText.setOnFocusChangeListener(focusChangeListener);
		pwdEditText.setOnFocusChangeListener(focusChangeListener);
		// Prefills the phone field from LoginData.Tel, which a successful login sets to the number
		// the server returns for the user.
		phoneEditText.setText(LoginData.Tel+"");
	}
	
	/**
	 * EditText焦点改变监听
	 */
	private View.OnFocusChangeListener focusChangeListener=new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// One listener serves both fields, told apart by view id; it shows the placeholder
			// hint only while a field is unfocused and clears it while the field has focus.
			switch (v.getId()) {
			case R.id.et_input_phone:
				String hint="";
				if (!hasFocus)
					hint="输入手机号码";
				phoneEditText.setHint(hint);
				break;
			
			case R.id.et_login_password:
				String hint2="";
				if (!hasFocus)
					hint2="密码";
				pwdEditText.setHint(hint2);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 用户登录
		case R.id.btn_user_login:
			// Read fresh on every click and kept in fields, because the asynchronous login
			// callback stores these exact values into LoginData and the preferences.
			name = phoneEditText.getText().toString();
			password = pwdEditText.getText().toString();
			if (!TextUtils.isEmpty(name)
					&& !TextUtils.isEmpty(password)) {
				// Empty input is reported before the password format is checked, so an empty
				// password gets the empty-field message, not the format one.
				if (CommonUtils.isValidLoginPassword(password)) {
					getUserData();
				} else
					Toast.makeText(this, "密码必须为数字或字母或下划线!", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			break;
		// 点击注册
		case R.id.rl_register:
			// Request code 100 is matched in onActivityResult so a successful registration is
			// forwarded as a login.
			CommonUtils.launchActivityForResult(this, RegisterActivity.class, 100);
			break;
		// 点击忘记密码
		case R.id.rl_password:
			CommonUtils.launchActivity(this, ForgetPwdActivity.class, null);
			break;
		}
	}
	
	/**
	 * 获取网络数据（用户登录信息。。。。）
	 */
	private void getUserData() {
		// Offline, no request is sent and only a toast is shown.
		if (NetUtils.isConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserName", name);
			map.put("UserPWD", password);
			// The request carries the typed name and password as UserName and UserPWD; the
			// callback gets the parsed list, and only its first element is used.
			NetWork.getLoginData(ConstantValues.NetAddress + "Ydd_User.asmx/UserLogin", true, map,
					new NetWork.getDataInterface() {
						@Override
						public void getData(List list) {
							// A null or empty list counts as a failed login and leaves LoginData
							// and the preferences unchanged.
							if (list == null||list.size()==0)
							{
								Toast.makeText(LoginActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
							}else
							{
								UserBean user=(UserBean)list.get(0);
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								LoginData.islogin=true;
								LoginData.Id=user.getId();
								LoginData.username=name;
								LoginData.AddTime=user.getAddTime();
								LoginData.Address=user.getAddress();
								LoginData.Email=user.getEmail();
								LoginData.IDCard=user.getIDCard();
								LoginData.ImgUrl=user.getImgUrl();
								LoginData.NickName=user.getNickName();
								// LoginData keeps the password as typed, while the preferences
								// below store the value returned by the server.
								LoginData.PassWord=password;
								LoginData.RealName=user.getRealName();
								LoginData.Sex=user.getSex();
								LoginData.Status=user.getStatus();
								LoginData.Tel=user.getTel();
								LoginData.ImgUrl=user.getImgUrl();
								SharedPreferences.Editor edit = sp.edit();
								// Status "2" marks an identified account: only then are the
								// professional profile fields copied into LoginData and the
								// preferences and isIdentification set; for other statuses those
								// entries are not touched here.
								if (LoginData.Status.equals("2")) {
									LoginData.isIdentification=true;
									LoginData.doctorTitle=user.getProfessional();
									LoginData.City=user.getCity();
									LoginData.Major=user.getMajor();
									LoginData.PracticeCard=user.getPracticeCard();
									LoginData.R1=user.getR1();
									LoginData.R2=user.getR2();
									LoginData.SectionOffice=user.getSectionOffice();
									LoginData.University=user.getUniversity();
									LoginData.UnitName=user.getUnitName();
									LoginData.RMBCount=user.getRMBCount();
									LoginData.Workage=user.getWorkage();
									edit.putBoolean("isIdentification", true);
									edit.putString("City",user.getCity());
									edit.putString("RealName", user.getRealName());
									edit.putString("Workage",user.getWorkage());
									edit.putString("Major",user.getMajor());
									edit.putString("PracticeCard",user.getPracticeCard());
									edit.putString("R1",user.getR1());
									edit.putString("R2",user.getR2());
									edit.putString("SectionOffice",user.getSectionOffice());
									edit.putString("University",user.getUniversity());
									edit.putString("UnitName",user.getUnitName());
									edit.putString("RMBCount",user.getRMBCount());
									edit.putString("doctorTitle",user.getProfessional());
								}
								edit.putString("username", name);
								edit.putBoolean("islogin", true);
								edit.putString("Id", user.getId());
								edit.putString("NickName", user.getNickName());
								edit.putString("PassWord", user.getPassWord());
								edit.putString("Tel", user.getTel());
								edit.putString("ImgUrl", user.getImgUrl());
								// commit writes synchronously, so the saved session is stored
								// before the activity finishes.
								edit.commit();
								// Result code 200 tells the launching screen the login succeeded;
								// onActivityResult forwards the same code from registration.
								setResult(200);
								finish();
							}
						}
					});

		} else {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 200 from the registration request (code 100) closes this screen; any other result
		// leaves the user on the login form.
		if (requestCode == 100&&resultCode == 200) {
			setResult(200);
			finish();
		}
	}
	
}
