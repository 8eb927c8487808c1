/*
 * Login screen that prefills the phone field with the last stored user name, checks the phone and
 * password fields when the login button is tapped, and calls AppLoginUtil.UserLogin. On success it
 * clears the cached user profile, sets ACTIVITY_CODE_NEED_LOGIN_RESULT_SUCCESS and closes. The
 * register button opens the register page for a result and closes this page if registration also
 * logged the user in. Find password opens its page without waiting for a result.
 */
package com.valrorio.app.bbc.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.StorageUtil;

/**
 * Login page. On success it returns result code ACTIVITY_CODE_NEED_LOGIN_RESULT_SUCCESS to the
 * calling activity and closes.
 */
public class I00_LoginFragment extends UsualFragment{

	private String fragmentTitle = "登录";
	
	private AQuery query;
	
	private TextView mTextPhone;
	private TextView mTextPwd;
	private Button mBtnLogin;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.i00_fragment_login_2, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initData();
		initView();
		setEvent();
	}
	
	private void initData(){
		// getView is available here because onCreateView has already returned the inflated layout.
		query = new AQuery(getView());
	}
	
	private void initView(){
		query.id(R.id.common_title_text).text(fragmentTitle).visibility(View.VISIBLE);
		query.id(R.id.common_title_left_btn_back).visibility(View.VISIBLE);
		
		String phone = StorageUtil.getLastLoginUserName();
		// Whatever StorageUtil returns for the last login name is shown as is.
		mTextPhone = query.id(R.id.i00_login_phone).text(phone).getTextView();
		mTextPwd = query.id(R.id.i00_login_pwd).getTextView();
		mBtnLogin = query.id(R.id.i00_login_button).getButton();
	}
	
	private void setEvent(){
		
		//返回，则关闭页面
		query.id(R.id.common_title_left_btn_back).clicked( new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//登录按钮
		mBtnLogin.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				if(checkInput()){
					// The raw text is sent, not the trimmed text that checkInput validated, so
					// surrounding spaces go to the server as typed.
					String userName = query.id(R.id.i00_login_phone).getText().toString();
					String pwd = query.id(R.id.i00_login_pwd).getText().toString();
					requestLogin(userName, pwd);
				}
			}
		});
		
		//注册按钮
		query.id(R.id.i00_register_button).clicked( new View.OnClickListener() {
			public void onClick(View v) {
				// This request code is matched in onActivityResult below.
				startFrameActivityForResult(I01_1_RegisterFragment.class, Constants.ACTIVITY_CODE_REQUEST_REGIST);
			}
		});
		
		//找回密码按钮
		query.id(R.id.i00_find_password_button).clicked( new View.OnClickListener() {
			public void onClick(View v) {
				startFrameActivity(I02_1_FindPasswordFragment.class);
			}
		});
	}
	
	
	//-------------------------------------------Login----------------------------------
	private boolean checkInput(){
		
		AQuery query = new AQuery(getView());
		String userName = query.id(R.id.i00_login_phone).getText().toString().trim();
		String pwd = query.id(R.id.i00_login_pwd).getText().toString().trim();
		
		boolean isRight = false;
		String tipTtext = "";
		
		// Checks run in order and only the first failure is shown: empty phone, then empty
		// password, then a trimmed password shorter than 6. For example, "12345" gives the
		// too-short message.
		if(TextUtils.isEmpty(userName)){
			tipTtext = "手机号未输入！";
		}else if(TextUtils.isEmpty(pwd)){
			tipTtext = "密码未输入！";
		}else if(pwd!=null && pwd.length()<6){
			tipTtext = "密码不足6位！";
		}else{
			isRight = true;
		}
		
		if(!isRight)
			Toast.makeText(getContext(), tipTtext, Toast.LENGTH_SHORT).show();
			
		return isRight;
	}
	
	private void requestLogin(String userName, String pwd){
		
		AQuery query = new AQuery(getView());
		showLoadingDialog();
		
		AppLoginUtil.UserLogin(userName, pwd, new AppLoginUtil.OnHandleListener() {
			@Override
			public void onResult(AppLoginUtil.ResultType type) {
				dismissLoadingDialog();
				// Only SUCCESS acts; any other result type just closes the dialog and leaves the
				// page open, with no message shown here.
				if(type == AppLoginUtil.ResultType.SUCCESS){
					//登录完成，成功
					
					//删除用户数据缓存，登陆后重新获取
					ApplicationData.getInstance().setUserProfile(null);
					
					// The result code is set before finish and carries no intent, so the caller
					// receives null data.
					getActivity().setResult(Constants.ACTIVITY_CODE_NEED_LOGIN_RESULT_SUCCESS);
					finish();
				}
			}
			@Override
			public void onEnd() {}
		});
	}
	//------------------------------------------------Login End----------------------------------
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and other result codes from registration, are ignored.
		if(requestCode == Constants.ACTIVITY_CODE_REQUEST_REGIST){
			
			// Registration that also logged in closes this page too, without setting a result code
			// of its own.
			if(resultCode == Constants.ACTIVITY_CODE_RESULT_REGIST_LOGIN_SUCCESS){
				finish();
			}
		}
			
	}
	
	/**
	 * If already logged in, returns ACTIVITY_CODE_LOGIN_SUCCESS with a "LoginSuccess" extra set to
	 * true, a different code from the one requestLogin sets, and closes the page.
	 */
	private void dealResult(){
		//已登录则返回登录成功结果并关闭页面
		if(ApplicationData.getInstance().isLogin()){
			Intent resultIntent = new Intent();
			resultIntent.putExtra("LoginSuccess", true);
			getActivity().setResult(Constants.ACTIVITY_CODE_LOGIN_SUCCESS, resultIntent);
			finish();
		}
	}
}
