/*
 * A doctor-verification form: onCreate inflates the layout, fills every field from the static
 * LoginData values and requests the department list over the network. Choice fields open a picker
 * dialog through showDialog, filled from fixed string arrays, from the last 50 years or from the
 * fetched department titles; the address field opens a location selector instead. The submit
 * button reads all fields and requires hospital, department, license number and title to be
 * non-empty. It then disables itself and passes the values as URL query parameters to
 * NetWork.ForgetPwd. On the exact success reply it writes them back to LoginData and to the
 * "config" preferences, then closes.
 */
package com.jalvadex.android.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.android.R;
import com.jalvadex.android.TimePicker.PickerDialog;
import com.jalvadex.android.TimePicker.PickerView;
import com.jalvadex.android.base.BaseActivity;
import com.jalvadex.android.bean.OfficeBean;
import com.jalvadex.android.common.utils.CommonUtils;
import com.jalvadex.android.common.utils.ConstantValues;
import com.jalvadex.android.common.utils.NetUtils;
import com.jalvadex.android.controller.sub.NetWork;
import com.jalvadex.android.widget.LocationSelectorDialogBuilder;
import com.jalvadex.logincontent.LoginData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class AttestationActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * initView uses these two fields straight away, so they must already be bound from their view
	 * ids, through the afinal annotation, by the time onCreate calls it.
	 */
	@ViewInject(id = R.id.textView_title)
	TextView textView_title;

	@ViewInject(id = R.id.imageView_left, click = "onClick")
	ImageView imageView_left;
	
	private EditText et_identification_realname ;
	private TextView tv_identification_address ;
	private EditText et_identification_hospital ; //医院
	private TextView tv_identification_administrative_office ; //行政科室
	private EditText et_identification_card_num ; //执业证
	private EditText et_identification_doctor_title ; //职称
	private TextView tv_identification_job ; //职业
	private TextView tv_identification_year ; //执业年限
	private EditText et_identification_school ; //学校
	private EditText et_identification_major ; //专业
	private TextView tv_identification_education ; //学历
	private Button bt_go_authentication ;
	private SharedPreferences sp ;
	
	/**
	 * These hold the values sent by submitAttestation; onClick fills them from the form just
	 * before sending, and the success callback copies them into LoginData and preferences.
	 */
	private String userId = null ;
	private String realName = null ;
	private String city = null ;
	private String unitName = null ;
	private String sectionOffice = null ;
	private String professional = null ;
	private String workBg = null ;
	private String practiceCard = null ;
	private String workAge = null ;
	private String university = null ;
	private String major = null ;
	private String graduce = null ;
	
	/**
	 * datas is one buffer shared by the job, year and education pickers, which refill it through
	 * clearData and addData before each showDialog. offices is filled asynchronously by
	 * getOfficeData and stays empty until that reply arrives.
	 */
	private List<String> datas = new ArrayList<String>() ;
	private List<String> offices = new ArrayList<String>() ;
	
	private LocationSelectorDialogBuilder locationBuilder;
	/**
	 * These are the fixed choices for the job and education pickers, shown in this order.
	 */
	private String workBgs [] = {"院长","副院长","科室/部门主任","科室/部门副主任","普通医生","护士/药师/职员"} ;
	private String graduces [] = {"中专","高中","大专","本科","硕士","博士","其它"} ;
	/**
	 * workAges is rebuilt by setDateYear each time the year picker opens.
	 */
	private String[] workAges ;
	/**
	 * selector holds the item that the confirm button in showDialog writes to its target view;
	 * every picker dialog shares it.
	 */
	private String selector ;
	private PickerDialog picker ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_authentication_activity) ; 
		// Successful submission writes to this same "config" preferences file.
		sp = getSharedPreferences("config", MODE_PRIVATE) ;
		initView() ;
		// The request starts once, here, so the department list can arrive before the user taps
		// that field.
		getOfficeData() ;
	}
	
	private void initView(){
		imageView_left.setBackgroundResource(R.drawable.btn_return) ;
		textView_title.setText("医生认证") ;
		et_identification_realname = (EditText) findViewById(R.id.et_identification_realname) ;
		tv_identification_address = (TextView) findViewById(R.id.tv_identification_address) ;
		et_identification_hospital = (EditText) findViewById(R.id.et_identification_hospital) ;
		tv_identification_administrative_office = (TextView) findViewById(R.id.tv_identification_administrative_office) ; //行政科室
		et_identification_card_num = (EditText) findViewById(R.id.et_identification_card_num) ; //执业证
		et_identification_doctor_title = (EditText) findViewById(R.id.et_identification_doctor_title) ; //职称
		tv_identification_job = (TextView) findViewById(R.id.tv_identification_job) ; //职业
		tv_identification_year = (TextView) findViewById(R.id.tv_identification_year) ; //执业年限
		et_identification_school = (EditText) findViewById(R.id.et_identification_school) ; //学校
		et_identification_major = (EditText) findViewById(R.id.et_identification_major) ; //专业
		tv_identification_education = (TextView) findViewById(R.id.tv_identification_education) ;
		bt_go_authentication = (Button) findViewById(R.id.bt_go_authentication) ;
		
		tv_identification_address.setOnClickListener(this) ;
		tv_identification_administrative_office.setOnClickListener(this) ; //行政科室
		tv_identification_job.setOnClickListener(this) ;
		tv_identification_year.setOnClickListener(this) ;
		tv_identification_education.setOnClickListener(this) ;
		bt_go_authentication.setOnClickListener(this) ;
		
		initViewData() ;
	}
	
	private void initViewData(){
		// Concatenating with "" turns a null LoginData value into the text "null" instead of
		// throwing.
		et_identification_realname.setText(LoginData.RealName+"");
		tv_identification_address.setText(LoginData.City+"");
		et_identification_hospital.setText(LoginData.UnitName+"");
		tv_identification_administrative_office.setText(LoginData.SectionOffice+"");
		et_identification_card_num.setText(LoginData.PracticeCard+"");
		et_identification_doctor_title.setText(LoginData.doctorTitle+"");
		tv_identification_job.setText(LoginData.R1+"");
		tv_identification_year.setText(LoginData.Workage+"");
		et_identification_school.setText(LoginData.University+"");
		et_identification_major.setText(LoginData.Major+"");
		tv_identification_education.setText(LoginData.R2+"");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_identification_address : 
			// The location builder and its save listener are created on the first tap only and
			// then reused.
			if(locationBuilder==null){
				locationBuilder = LocationSelectorDialogBuilder.getInstance(this);
				locationBuilder.setOnSaveLocationLister(new LocationSelectorDialogBuilder.OnSaveLocationLister() {

					@Override
					public void onSaveLocation(String location, String provinceId, String cityId) {
						// The submit branch reads the address text view again, so the text shown
						// there is what gets sent.
						city = location.trim() ;
						tv_identification_address.setText(city) ;
					}


				});
			}
			locationBuilder.show() ;
			break;
		case R.id.tv_identification_administrative_office : 
			// Taps do nothing until getOfficeData has delivered at least one title, which also
			// covers having no network at start-up.
			if(offices==null||offices.size()==0){
				return ;
			}
			showDialog(offices , tv_identification_administrative_office) ;
			break ;
		case R.id.tv_identification_job :
			// Each shared-list picker empties datas first so entries from the previous picker
			// don't remain; the department picker uses its own offices list instead.
			clearData() ;
			addData(workBgs) ;
			showDialog(datas , tv_identification_job) ;
			break ;   
		case R.id.tv_identification_year : 
			clearData() ;
			// The year list is rebuilt on every tap, counting down from the current year.
			setDateYear() ;
			addData(workAges) ;
			showDialog(datas , tv_identification_year) ;
			break ;
		case R.id.tv_identification_education : 
			clearData() ;
			addData(graduces) ;
			showDialog(datas , tv_identification_education) ;
			break ;
		case R.id.bt_go_authentication : 
			
			userId = LoginData.Id ;
			// Every value is read from the views at submit time, so whatever typing or the pickers
			// left there is what gets sent.
			city = tv_identification_address.getText().toString().trim() ;
			unitName = et_identification_hospital.getText().toString().trim() ;
			sectionOffice = tv_identification_administrative_office.getText().toString().trim() ;
			practiceCard = et_identification_card_num.getText().toString().trim() ;
			professional = et_identification_doctor_title.getText().toString().trim() ;
			workBg = tv_identification_job.getText().toString().trim() ;
			workAge = tv_identification_year.getText().toString().trim() ;
			university = et_identification_school.getText().toString().trim() ;
			major = et_identification_major.getText().toString().trim() ;
			graduce = tv_identification_education.getText().toString().trim() ;
			
			
			// Only these four fields are required, and the order of the checks decides which
			// message shows when several are empty.
			if(TextUtils.isEmpty(unitName)){
				Toast.makeText(AttestationActivity.this , "所属医院不能为空" , Toast.LENGTH_SHORT).show() ;
				return ;
			}
			if(TextUtils.isEmpty(sectionOffice)){
				Toast.makeText(AttestationActivity.this , "所属科室不能为空" , Toast.LENGTH_SHORT).show() ;
				return ;
			}
			if(TextUtils.isEmpty(practiceCard)){
				Toast.makeText(AttestationActivity.this , "执业证号不能为空" , Toast.LENGTH_SHORT).show() ;
				return ;
			}
			if(TextUtils.isEmpty(professional)){
				Toast.makeText(AttestationActivity.this , "职称不能为空" , Toast.LENGTH_SHORT).show() ;
				return ;
			}
			// The button is disabled before the request so repeated taps can't send it twice. It
			// is enabled again on failure or when offline, while success closes the screen.
			bt_go_authentication.setEnabled(false) ;
			bt_go_authentication.setFocusable(false);
			submitAttestation() ;
			break;
		case R.id.imageView_left : 
			finish() ;
			break ;
		}
	}
	
	private void submitAttestation(){
		if(NetUtils.isConnected(this)){
				// Each value goes through encode, so spaces, ampersands and non-ASCII text stay
				// inside their own query parameter.
				NetWork.ForgetPwd(ConstantValues.NetAddress
						+ "Ydd_User.asmx/ValidateDoctor?userId="
						+ encode(userId) +
						"&city=" + encode(city) +
						"&unitName=" + encode(unitName) +
						"&sectionOffice=" + encode(sectionOffice) +
						"&professional=" + encode(professional) +
						"&workBg=" + encode(workBg) +
						"&workAge=" + encode(workAge) +
						"&practiceCard=" + encode(practiceCard) +
						"&university=" + encode(university) +
						"&major=" + encode(major) +
						"&graduce=" + encode(graduce), true,
						new NetWork.getBeanInterface() {
							@Override
							public void getData(String result) {
								// Only this exact reply counts as success; any other string
								// enables the button again and shows the failure toast.
								if(result.equals("修改成功!")){
									
									// LoginData is updated for the running app and the preferences
									// for later launches, using the same values under matching
									// keys.
									LoginData.isIdentification = true ;
									LoginData.doctorTitle = professional ;
									LoginData.Major = major ;
									LoginData.PracticeCard = practiceCard ;
									LoginData.R1 = workBg ;
									LoginData.R2 = graduce ;
									LoginData.SectionOffice = sectionOffice ;
									LoginData.University = university ;
									LoginData.UnitName = unitName ;
									LoginData.Workage = workAge;
									LoginData.City = city ;
									
									SharedPreferences.Editor edit = sp.edit() ;
									edit.putBoolean("isIdentification", true) ;
									edit.putString("doctorTitle", professional) ;
									edit.putString("Workage", workAge) ;
									edit.putString("Major", major) ;
									edit.putString("PracticeCard", practiceCard) ;
									edit.putString("R1", workBg) ;
									edit.putString("R2", graduce) ;
									edit.putString("SectionOffice", sectionOffice) ;
									edit.putString("University", university) ;
									edit.putString("UnitName", unitName) ;
									edit.putString("City", city) ;
									// commit writes synchronously, so the values are stored before
									// finish runs.
									edit.commit() ;
									
									Toast.makeText(AttestationActivity.this , "认证成功!" , Toast.LENGTH_SHORT).show() ;
									// The toast stays on screen after the activity closes.
									finish() ;
									
								}else{
									bt_go_authentication.setEnabled(true) ;
									Toast.makeText(AttestationActivity.this , "认证失败!" , Toast.LENGTH_SHORT).show() ;
								}
							}
						});
			} else {
				bt_go_authentication.setEnabled(true) ;
				Toast.makeText(AttestationActivity.this , "没有网络..." , Toast.LENGTH_SHORT).show() ;
			}
	}
	
	
	/** A value for the query: percent-encoded as UTF-8, a space as %20; null stays "null". */
	private static String encode(String value){
		// For example, "a b" becomes "a+b" from URLEncoder and then "a%20b". A plus sign in the
		// input is already encoded as "%2B", so the replace leaves it alone.
		return URLEncoder.encode(String.valueOf(value)).replace("+", "%20");
	}

	public void clearData(){
		// Returns early on an empty list; otherwise removeAll with the list itself removes every
		// element, leaving it empty.
		if(datas==null||datas.isEmpty()){
			return ;
		}
		datas.removeAll(datas) ;
	}
	
	public void addData(String [] args){
		// Appends in array order after whatever datas already holds, which is why callers clear it
		// first.
		for(int i = 0 ; i < args.length ; i ++){
			datas.add(args[i]) ;
		}
	}
	
	/**
	 * 获取科室数据
	 */
	private void getOfficeData() {
		if (NetUtils.isConnected(this)) {
			NetWork.getOfficeData(ConstantValues.NetAddress
					+ "Ydd_Consultation.asmx/GetDepartment?type=0", true,
					new NetWork.getDataInterface() {

						@Override
						public void getData(List data) {
							// Each item is cast to OfficeBean and only its Title is kept, in the
							// order the server returned them.
							for(int i = 0  ; i < data.size() ; i ++){
								OfficeBean object = (OfficeBean) data.get(i) ;
								offices.add(object.Title) ;
							}
						}
					});
		} else {
			Toast.makeText(AttestationActivity.this, "没有网络...", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Builds a new dialog on every call. The parameter shadows the datas field, so the offices
	 * list can be shown too, and it must hold at least one item because its first element is read
	 * as the starting selection.
	 */
	public void showDialog(List<String> datas , final TextView textView){
		
			final Dialog dialog = new Dialog(this , R.style.Dialog) ;
			final View view = View.inflate(this, R.layout.data_selector, null) ;
			dialog.setContentView(view) ;
			// Not cancelable, and only the confirm button dismisses it, so closing the dialog
			// always writes a value to the target view.
			dialog.setCancelable(false) ;
			
			Button bt_true = (Button) view.findViewById(R.id.bt_true) ;
			PickerView pickerview = (PickerView) view.findViewById(R.id.pickerview) ;
			
			pickerview.setData(datas) ;
			// The picker opens on its first item and reports only later moves, so that item is
			// what the confirm button takes until the user picks another.
			selector = datas.get(0) ;
			pickerview.setOnSelectListener(new PickerView.onSelectListener() {
				
				@Override
				public void onSelect(String text) {
					selector = text; 
				}
			}) ;
			// Writes the held selection into the target view, and submit later reads that text.
			bt_true.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					textView.setText(selector) ;
					dialog.dismiss();
				}
			}) ;
			
			WindowManager m = getWindowManager(); 
			final Window dialogWindow = dialog.getWindow(); 
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			
			android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
			p.height = d.getHeight();   //高度设置为屏幕高度
			p.width = d.getWidth();    //宽度设置为屏幕宽度
			dialogWindow.setAttributes(p);     //设置生效
			dialog.show();
	}
	
	/**
	 * If getCurrentYear returns Y, workAges becomes Y, Y-1, and so on down to Y-49: 50 entries,
	 * newest first.
	 */
	public void setDateYear(){
		int year = CommonUtils.getCurrentYear() ;
		String years = "" ;
		for(int i = 0 ; i < 50 ; i ++){
			// The post-decrement appends the current value before lowering it, and "h" separates
			// entries. split drops the trailing empty string, so exactly 50 items result.
			years += year -- + "h" ;
		}
		workAges = years.split("h") ;
	}
}
