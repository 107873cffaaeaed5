/*
 * Lets a logged-in user complete their profile. The form is filled from the static LoginData
 * fields, the gender radio group keeps sex as "1" or "0", and the district text comes from a
 * location picker dialog. Save checks the fields in a fixed order and shows the message for the
 * first one that fails; otherwise it sends every value URL-encoded to UpdateUserInfo. An exact
 * success reply copies the values into LoginData and the "config" preferences and closes the
 * screen. Any other reply, or no network, re-enables the save button.
 */
package com.jalvadex.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.widget.DateTimeSelectorDialogBuilder;
import com.jalvadex.android.widget.LocationSelectorDialogBuilder;
import com.jalvadex.logincontent.LoginData;

import net.tsz.afinal.annotation.view.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PerfectdataActivity extends BaseActivity implements View.OnClickListener,DateTimeSelectorDialogBuilder.OnSaveListener,LocationSelectorDialogBuilder.OnSaveLocationLister{
	@ViewInject(id =R.id.textView_title)
	TextView textView_title;
	@ViewInject(click="onClick",id=R.id.imageView_left)
	ImageView imageView_left;
	/**
	 * A TextView, not an EditText: it changes only through the location dialog, and its text is
	 * what is sent as city.
	 */
	TextView personal_district;
	private EditText et_personal_nikename,et_personal_realname,et_personal_address,et_personal_idcard,
	et_personal_email;
	private RadioButton boy,girl;
	private RadioGroup gendergroup;
	/**
	 * Gender code sent to the server: "1" for the 男 button, "0" for the 女 button; it stays "1" if
	 * no button is ever checked.
	 */
	private String sex="1";
	private  LocationSelectorDialogBuilder
	locationBuilder;
	private  Button bt_save;
	private SharedPreferences sp;
	/**
	 * Snapshot of the form taken on save; the reply callback reads these fields, not the views,
	 * when it writes LoginData and preferences.
	 */
	private String userId=null;
	private String nickName=null;
	private String realName=null;
	private String city =null;
	private String address=null;
	private String idCard=null;
	private String mail=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfectdata_layout);
		sp=getSharedPreferences("config", Context.MODE_PRIVATE);
		initview();
	}
      private void initview(){
    	  imageView_left.setBackgroundResource(R.drawable.btn_return);
    	  textView_title.setText("完善资料");
       personal_district=(TextView) findViewById(R.id.personal_district);
       personal_district.setOnClickListener(this);
       findViewById(R.id.bt_aut).setOnClickListener(this);
       et_personal_nikename=(EditText) findViewById(R.id.et_personal_nikename);
       et_personal_realname=(EditText) findViewById(R.id.et_personal_realname);
       gendergroup=(RadioGroup) findViewById(R.id.gendergroup);
       boy=(RadioButton) findViewById(R.id.boy);
       girl=(RadioButton) findViewById(R.id.girl);
       et_personal_address=(EditText) findViewById(R.id.et_personal_address);
       et_personal_idcard=(EditText) findViewById(R.id.et_personal_idcard);
       et_personal_email=(EditText) findViewById(R.id.et_personal_email);
      
       bt_save=(Button) findViewById(R.id.bt_save);
       bt_save.setOnClickListener(this);
  gendergroup.
		setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			private RadioButton rb;
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				rb=(RadioButton) findViewById(radioButtonId);
				// Mapping goes by the button text, so the labels must be exactly 男 and 女; any
				// other label would be sent unchanged as sex.
				sex=rb.getText().toString();
				if(sex.equals("男")){//男1
					sex="1";
				}else if(sex.equals("女")){//女0
					sex="0";
				}
			}
		});
  // Runs after the listener is attached, so checking the stored gender button also sets sex to
  // match it.
  initViewData();	       
      }
	private void initViewData() {
		
		// With no stored sex neither button is checked, and sex keeps its default of "1".
		if(LoginData.Sex!=null){
			if(LoginData.Sex.equals("1")){
				boy.setChecked(true);
				girl.setChecked(false);
			}else{
				boy.setChecked(false);
				girl.setChecked(true);
			}
		}
		// A field still unset (null) shows empty, so the checks in onClick ask for it.
		personal_district.setText(LoginData.City);
		et_personal_nikename.setText(LoginData.NickName);//昵称
		et_personal_realname.setText(LoginData.RealName);//真实姓名
		et_personal_address.setText(LoginData.Address);//地址
		et_personal_idcard.setText(LoginData.IDCard);//身份证号
		et_personal_email.setText(LoginData.Email);//邮箱
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_district:
			// Built once and reused, so its save listener is registered only one time.
			if (locationBuilder==null) {
				locationBuilder=
						LocationSelectorDialogBuilder.getInstance(PerfectdataActivity.this);
				locationBuilder.setOnSaveLocationLister(this);
			}
			
			locationBuilder.show();
			break;

		case R.id.bt_save:
			userId=LoginData.Id;
			city=personal_district.getText().toString().trim();
			nickName=et_personal_nikename.getText().toString().trim();
			realName=et_personal_realname.getText().toString().trim();
			address=et_personal_address.getText().toString().trim();
			idCard=et_personal_idcard.getText().toString().trim();
			mail=et_personal_email.getText().toString().trim();
			// Checks run in this order: real name, city, nickname, address, ID card present, ID
			// card format via CommonUtils.idCardNumber, email present. The first failure shows its
			// own toast and nothing is sent. The email's format is not checked.
			if(!TextUtils.isEmpty(realName)){
				if(!TextUtils.isEmpty(city)){
					if(!TextUtils.isEmpty(nickName)){
						if(!TextUtils.isEmpty(address)){
							if(!TextUtils.isEmpty(idCard)){
								if(CommonUtils.idCardNumber(idCard)){
									if(!TextUtils.isEmpty(mail)){
										// Disabled before the request to stop repeat submits;
										// setPersonalData turns it back on when there is no
										// network or the reply is not a success.
										bt_save.setEnabled(false);
										setPersonalData();
									}else{
										Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_SHORT).show();	
								}
							}else{
								Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(this, "通信地址不能为空", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "所在城市不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.bt_aut:
			CommonUtils.launchActivity(this, AttestationActivity.class, null);
			break;
		case R.id.imageView_left:
			finish();
			break;
		default:
			break;
		}
	}
	private void setPersonalData(){
		if(NetUtils.isConnected(this)){
			// Every value goes through encodeParam, so text such as an address with spaces or &
			// stays inside its own parameter. The request goes through NetWork.ForgetPwd, whose
			// callback gets the server's reply as text.
			NetWork.ForgetPwd(ConstantValues.NetAddress+"Ydd_User.asmx/UpdateUserInfo?userId="+encodeParam(userId)+""
					+ "&realName="+encodeParam(realName)+"&city="+encodeParam(city)+"&nickName="+encodeParam(nickName)+"&sex="+encodeParam(sex)+""
							+ "&address="+encodeParam(address)+"&idCard="+encodeParam(idCard)+"&mail="+encodeParam(mail)+"", true, new NetWork.getBeanInterface() {
				public void getData(String data) {
					// Success is recognised only by this exact reply text; any other text is shown
					// as a toast and the form stays open.
					if(data.equals("修改成功!")){
						LoginData.NickName=nickName;
						LoginData.City=city;
						LoginData.RealName=realName;
						LoginData.Address=address;
						LoginData.IDCard=idCard;
						LoginData.Email=mail;
						LoginData.Sex=sex;
						// Stores the same values under these keys in the "config" preferences;
						// commit writes them synchronously, before finish runs.
						SharedPreferences.Editor edit=sp.edit();
						edit.putString("NickName", nickName);
						edit.putString("City", city);
						edit.putString("RealName", realName);
						edit.putString("Address", address);
						edit.putString("IDCard", idCard);
						edit.putString("Email", mail);
						edit.putString("Sex", sex);
						edit.commit();
						Toast.makeText(PerfectdataActivity.this, data, Toast.LENGTH_SHORT).show();
						// The toast stays on screen after the activity closes.
						finish();
					}else{
						bt_save.setEnabled(true);
						Toast.makeText(PerfectdataActivity.this, data, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			bt_save.setEnabled(true);
			Toast.makeText(PerfectdataActivity.this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * String.valueOf turns a null value into the text "null" before encoding, so an unset userId
	 * is sent as userId=null; "a b&c" becomes "a+b%26c". The catch uses the default-charset
	 * overload, though UTF-8 is required on every Java platform.
	 */
	private static String encodeParam(String value){
		String text=String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return URLEncoder.encode(text);
		}
	}
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		personal_district.setText(selectedDate);
	}
	@Override
	public void onSaveLocation(String location,String provinceId,String cityId) {
		personal_district.setText(location);
	}
}
