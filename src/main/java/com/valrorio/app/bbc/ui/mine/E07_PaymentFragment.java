/*
 * Lets the user pay for a VIP product chosen on the previous page. On activity creation it decodes
 * the product from the intent's "product" extra, asks the server for the payment methods and fills
 * the list adapter with the ones it keeps. Tapping a row sends a pay request with the method id,
 * the product id and device details. The reply is parsed into Alipay, WeChat or UnionPay trade
 * data and handed to the matching SDK helper. Alipay outcomes post a PayCompleteEvent on the
 * EventBus and close the page.
 */
package com.valrorio.app.bbc.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.PaymentType;
import com.valrorio.app.bbc.data.VipProduct;
import com.valrorio.app.bbc.data.paydata.PayAliPayTradeData;
import com.valrorio.app.bbc.data.paydata.PayUnionPayTradeInfo;
import com.valrorio.app.bbc.data.paydata.PayWeiXinPayTradeInfo;
import com.valrorio.app.bbc.data.paydata.WxpayInfo;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.ParsePayDataUtil;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.PhoneInfo;
import com.valrorio.pay.alipay.AliPayUtil;
import com.valrorio.pay.unionpay.UnionPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class E07_PaymentFragment extends UsualFragment {

	private static final String TAG = "E07_PaymentFragment";
	
	private AQuery query;
	private ListView mListView;
	private PaymentListAdapter mAdpater;
	private VipProduct product;
	
	/**
	 * Type codes: requestPaymentType matches them against PaymentType.getType() to pick icons and
	 * filter rows, while requestPay matches them against PaymentType.getId() to choose the SDK.
	 */
	private final String PAY_TYPE_ALIPAY 	= "1";
	private final String PAY_TYPE_WAY_PAY 	= "2";
	private final String PAY_TYPE_UNION_PAY = "3";
	
	//-------------------返回值，支付交易信息
	private PayAliPayTradeData m_PayAliTradeData = null;
	/**
	 * Last parsed trade data per channel, overwritten on each successful pay reply for that
	 * channel.
	 */
	private PayUnionPayTradeInfo m_PayUnionTradeData = null;
	private PayWeiXinPayTradeInfo m_PayWeiXinTradeData = null;
	
	//-------------------支付工具
	private boolean mIsToPay = false;
	/**
	 * A new helper is created on each payment attempt and replaces the one held here.
	 */
	private AliPayUtil m_AliPayUtil = null;
	private UnionPayUtil m_UnionPayUtil = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.e07_fragment_payment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: initData builds the adapter that initListView (reached through initView)
		// attaches, and setEvent needs both mListView and query to be set already.
		initData();
		initView();
		setEvent();
	}
	
	private void initData(){
		// Bound to the activity, so ids resolve against the activity's view tree.
		query = new AQuery(getActivity());
		
		initSelectedProduct();
		requestPaymentType();
		
		// Starts empty; the payment-type callback replaces its contents through setDatas.
		mAdpater = new PaymentListAdapter(null);
	}
	
	/** 回显上一个页面选择的子产品、用于构造支付请求  */
	private void initSelectedProduct() {
		String json = getIntent().getStringExtra("product");
		Gson gson = new Gson();
		// With no extra, Gson returns null for the null string, product stays null and requestPay
		// then does nothing.
		product = gson.fromJson(json, VipProduct.class);
	}
	
	private void initView(){
		initTitle();
	}
	
	private void initTitle(){
		initTitleLeftBack();
		initTitleText();
		initListView();
	}
	
	private void initTitleLeftBack(){
		query.id(R.id.common_title_left_btn_back).visible();
	}
	
	private void initTitleText(){
		String title = getResources().getString(R.string.string_title_payment);
		query.id(R.id.common_title_text).text(title).visible();
	}
	
	private void initListView(){
		mListView = query.id(R.id.e07_payment_list).getListView();
		mListView.setAdapter(mAdpater);
	}
	
	private void setEvent(){
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes straight into the adapter's list, which holds only the
				// filtered payment types.
				requestPay(mAdpater.getItem(position));
			}
		});
		
		query.id(R.id.common_title_left_btn_back).clicked( new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	//---------------------------------------NetWork request----------------------------------------
	
	private void requestPaymentType(){
		showLoadingDialog();
		
		// The loading dialog is dismissed whether or not the call succeeds; on failure the list
		// keeps what it had, which at first is nothing.
		Request.getPaymentlistpayment(new Post.Listener() {
			public void onResult(boolean isSuccess, NetData result) {
				if(isSuccess && result.isNormalSuccess()){
					
					List<PaymentType> types = ParseUtil.parsePaymentTypes(result.getData());
					List<PaymentType> resultPaymentTypes = new ArrayList<PaymentType>();
					
					if(types!=null && !types.isEmpty()){
						for(PaymentType type : types){
							
							// Only type "1" is marked useful and kept; types "2" and "3" get icons
							// but are dropped. A reply with types 1, 2 and 3 yields a one-row
							// list.
							boolean isUseful = false;
							
							if(PAY_TYPE_ALIPAY.equals(type.getType())){//支付宝
								type.setIcon(R.drawable.bbc_public_payment_alipay);	
								isUseful = true;
								
								// Besides keeping the type, this flag decides row visibility in
								// getView, where rows that are not useful are set GONE.
								type.setUseful(true);
							}else if(PAY_TYPE_WAY_PAY.equals(type.getType())){//微信支付
								type.setIcon(R.drawable.bbc_public_payment_wechat);
							}else if(PAY_TYPE_UNION_PAY.equals(type.getType())){//银联
								type.setIcon(R.drawable.bbc_public_payment_unionpay);
							}
							
							if(isUseful){
								resultPaymentTypes.add(type);
							}
						}
					}
					
					// Runs even when nothing survives the filter, which leaves the list empty.
					mAdpater.setDatas(resultPaymentTypes);
				}
				dismissLoadingDialog();
			}
		});
	}
	
	private void requestPay(final PaymentType type){
		
		// Without a decoded product nothing happens, not even the loading dialog.
		if(product != null){
			showLoadingDialog();
			
		    //deviceid标识手机设备的唯一id
			String DeviceId = PhoneInfo.getAndroidMeid();
			//deviceModel移动设备型号
			String DeviceMode = PhoneInfo.getAndroidModel();
			//deviceimsi
			String IMSI = PhoneInfo.getAndroidImsi();
			//devicephone
			String Phone = PhoneInfo.getAndroidPhone();
			//packagebundid应用包名
			String PkgBundid = PhoneInfo.getAndroidPackage();
			//platform平台id(1:android)
			String Platform = "1";
			//applicationversioncode
			String VersionCode = "" + PhoneInfo.getAndroidVersioncode();
			//applicationversionname
			String VersionName = "" + PhoneInfo.getAndroidVersionname();
		    
			Request.getPaymentpay(type.getId(), product.getId(), DeviceId
					, DeviceMode, IMSI, Phone, PkgBundid, Platform, VersionCode
					, VersionName, new Post.Listener() {
				
				public void onResult(boolean isSuccess, NetData result) {
					
					// Dismissed before anything else, so the dialog closes on every outcome,
					// including failed requests.
					dismissLoadingDialog();
					// A failed request, or an id other than "1", "2" or "3", ends here with no
					// message.
					if(isSuccess && result.isNormalSuccess()){
						
						if(PAY_TYPE_ALIPAY.equals(type.getId())){
							//阿里支付
							m_PayAliTradeData = ParsePayDataUtil.parseAliPayTradeData(result.getData());
							// If parsing fails or the payload lacks the Alipay info, a toast is
							// shown instead of launching the SDK; the other two channels follow
							// the same pattern.
							if(m_PayAliTradeData != null && m_PayAliTradeData.getAlipayInfo() != null){
								mIsToPay = true;
								toAlipy(m_PayAliTradeData.getAlipayInfo());
							}else{
								com.valrorio.app.util.T.showStringShort(getContext(), "支付宝交易数据解析错误");
							}
						}else if(PAY_TYPE_WAY_PAY.equals(type.getId())){
							//微信支付
							m_PayWeiXinTradeData = ParsePayDataUtil.parseWeiXinPayTradeData(result.getData());
							if(m_PayWeiXinTradeData != null && m_PayWeiXinTradeData.getWxpayInfo() != null){
								mIsToPay = true;
								toWeiPay(m_PayWeiXinTradeData.getWxpayInfo());
							}else{
								com.valrorio.app.util.T.showStringShort(getContext(), "微信交易数据解析错误");
							}
						}else if(PAY_TYPE_UNION_PAY.equals(type.getId())){
							//银联支付
							m_PayUnionTradeData = ParsePayDataUtil.parseUnioPayTradeData(result.getData());
							if(m_PayUnionTradeData != null && m_PayUnionTradeData.getTradeInfo() != null){
								mIsToPay = true;
								toUnionPay(m_PayUnionTradeData.getTradeInfo());
							}else{
								com.valrorio.app.util.T.showStringShort(getContext(), "银联交易数据解析错误");
							}
						}
					}
					
				}
			});
		}
	}
	
	/**
	 * Holds its own list: setDatas clears mDatas and copies the given items in, so later changes
	 * to the caller's list do not reach the adapter.
	 */
	private class PaymentListAdapter extends BaseAdapter{

		private List<PaymentType> mDatas = new ArrayList<PaymentType>();
		public PaymentListAdapter(List<PaymentType> datas){
			setDatas(datas);
		}
		
		public int getCount() {
			return mDatas.size();
		}
		public PaymentType getItem(int position) {
			return mDatas.get(position);
		}
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so visibility is set in both branches below; otherwise a reused
			// row could keep the GONE state of an earlier item.
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.e07_item_payment_list, null);
			}
			
			AQuery query = new AQuery(convertView);
			query.id(R.id.e07_item_name).text(getItem(position).getName());
			// The icon is the drawable resource id assigned in requestPaymentType.
			query.id(R.id.e07_item_icon).image(getItem(position).getIcon());
			
			if(!getItem(position).isUseful()){
				convertView.setVisibility(View.GONE);
			}else{
				convertView.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		public void setDatas(List<PaymentType> datas){
			mDatas.clear();
			if(datas!=null && !datas.isEmpty()){
				mDatas.addAll(datas);
			}
			// Called even for null or empty input, so clearing also refreshes the list.
			notifyDataSetChanged();
		}
	}
	
	//-------------------------------------各种支付方式-----------------------------------
	private void toAlipy(String code) {
    	
		// onPayConfirm and onCheckFlag only show a toast; onPaySucceed and onPayFailure post a
		// PayCompleteEvent carrying true or false and then close the page.
		m_AliPayUtil = new AliPayUtil();
    	m_AliPayUtil.pay(getActivity(), code, new AliPayUtil.OnAliPayListener() {
			
			@Override
			public void onPayConfirm(String result) {
				Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
				mIsToPay = true;
			}
			
			@Override
			public void onPaySucceed(String result) {
				Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
				mIsToPay = true;
				
				
				//----------支付结果事件--------------
				EventBus.getDefault().post(new BusEventData.PayCompleteEvent(true));
				// The event is posted before finish, and the page closes after both success and
				// failure.
				finish();
			}
			
			@Override
			public void onPayFailure(String result) {
				Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
				mIsToPay = false;
				
				//----------支付结果事件--------------
				EventBus.getDefault().post(new BusEventData.PayCompleteEvent(false));
				finish();
			}
			
			@Override
			public void onCheckFlag(String result) {
				Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
			}
		});
    }
	
	/**
	 * Unlike Alipay, UnionPay outcomes only show a toast and set mIsToPay; no event is posted and
	 * the page stays open.
	 */
	private void toUnionPay(PayUnionPayTradeInfo.UnionTradeInfo tradeInfo){
		if(tradeInfo != null){
			m_UnionPayUtil = new UnionPayUtil();
			
				//mode表示银联支付客户端请求的环境
				String tn = tradeInfo.getOrderinfo();
				// The order number passed as tn comes from getOrderinfo.
				String mode = tradeInfo.getMode();
				String subject = tradeInfo.getSubject();
				String body = tradeInfo.getBody();
				
				m_UnionPayUtil.pay(getActivity(), tn, mode, subject, body, new UnionPayUtil.OnUnionPayListener() {
					
					@Override
					public void onSuccess(String result) {
						Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
						mIsToPay = true;
					}
					
					@Override
					public void onFail(String result) {
						Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
						mIsToPay = false;
					}
					
					@Override
					public void onCancel(String result) {
						Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
						mIsToPay = false;
					}
				});
		}
	}
	
	private void toWeiPay(WxpayInfo tradeinfo) {
		if(tradeinfo != null){
			
			//服务端返回的appid不使用，固定使用本应用的微信AppId
			String appId = tradeinfo.getappid();
			appId = "WX_APP_ID_PLACEHOLDER";
			// The same id is stored in ApplicationData, passed to registerApp and placed in the
			// request, so all three agree.
			ApplicationData.getInstance().setWXAppId(appId);
			String partnerId = tradeinfo.getpartnerid();
			String prepayId = tradeinfo.getprepayid();
			String nonceStr = tradeinfo.getnoncestr();
			String timeStamp = tradeinfo.gettimestamp();
			String packageValue = tradeinfo.getpackagevalue();
			String sign = tradeinfo.getsign();
			
			
			// Every other request field is copied unchanged from the server trade info.
			PayReq req = new PayReq();			
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.packageValue = packageValue;
			req.sign = sign;
			req.extData = "app data"; // optional
			
			Log.e(TAG, "------------------------------------------------------------", null);
			String strInfo = "appid:" + appId + " "; 
			strInfo += "partnerId:" + partnerId + " ";
			strInfo += "prepayId:" + prepayId + " ";
			strInfo += "nonceStr:" + nonceStr + " ";
			strInfo += "timeStamp:" + timeStamp + " ";
			strInfo += "packageValue:" + packageValue + " ";
			Log.e(TAG, "tradeinfo：" + strInfo, null);
			Log.e(TAG, "------------------------------------------------------------", null);
			
			try {

				 // Created with a null app id, so registration happens through registerApp; a
				 // failed registration is only logged and sendReq still runs.
				 IWXAPI m_api = WXAPIFactory.createWXAPI(getContext(), null); 
				 if (m_api.registerApp(appId)){
				  	Log.e(TAG, "register App to WeiXin is Success!", null);
				 }else{
				  	Log.e(TAG, "register App to WeiXin is Failure!", null);
				 }
				 
				 m_api.sendReq(req);
				 Toast.makeText(getContext(), "正在调起微信支付", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			  	// Any exception from creating, registering or sending is only logged; the user
			  	// sees no toast.
			  	Log.e(TAG, "register App to WeiXin is Exception", e);
			}
		}
	}
}
