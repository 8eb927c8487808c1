/*
 * Shows a full-screen dialog for buying monthly VIP products: a grid of product categories drives
 * a list of that category's child products, a coloured tip line and one expiry row per paid model.
 * Callers set the profile, the products, the preselected category id and the listeners before the
 * dialog's activity is created. onActivityCreated then builds the adapters, then the tip and
 * expiry rows, then the dismissal handlers, in that order. Selecting a category swaps the child
 * list, rewrites the tip with the category name and hides expiry rows that belong to other
 * categories. Theme colours and images are applied again on every resume.
 */
package com.valrorio.app.bbc.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.data.PaymentInfo;
import com.valrorio.app.bbc.data.UserProfile;
import com.valrorio.app.bbc.data.VipProduct;
import com.valrorio.app.bbc.ui.DivViewUtils;
import com.valrorio.app.bbc.ui.adapter.ProductAdapter;
import com.valrorio.app.bbc.ui.adapter.ProductCateAdapter;
import com.valrorio.app.bbc.ui.adapter.listener.ProductAdapterListener;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbc.utils.VipProductUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.ColorUtils;
import com.valrorio.app.util.SBuilderHelper;
import com.valrorio.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogMonthly extends DialogFragment {
	/**
	 * These three views are bound by x.view().inject in onCreateView and are null before it runs.
	 */
	@ViewInject(R.id.dialog_monthly_cancel)
	private ImageView mBtnCancel;

	@ViewInject(R.id.dialog_monthly_products)
	private ListView mListView;

	@ViewInject(R.id.dialog_monthly_model_list)
	private GridView mGridView;

	private AQuery query;
	private View mView;
	private DismissListener mListener;
	/**
	 * Tip HTML after the app name has been put in, written by createTipHtmlString and read by
	 * changeMonthlyTip, so initView must run before any category is selected.
	 */
	private String mMonthlyTip;
	/**
	 * Copy of the list given to setProducts, which initData flattens into categories, so
	 * setProducts must be called before the dialog's activity is created.
	 */
	private List<VipProduct> mProducts = new ArrayList<VipProduct>();
	private List<VipProduct> mCateProducts = new ArrayList<VipProduct>();
	/**
	 * Products of the selected category shown in the list; starts empty and is replaced by that
	 * category's children on each selection.
	 */
	private List<VipProduct> mChildProducts = new ArrayList<VipProduct>();
	private UserProfile mProfile;

	private ProductAdapter mAdapter;
	private ProductCateAdapter mProCateAdapter;
	/**
	 * One entry per expiry row added in addModelBuyDate, which switchBuyDate uses to show or hide
	 * rows.
	 */
	private List<PaymentBindView> mBindViews = new ArrayList<PaymentBindView>();

	private ProductAdapterListener mPruchaseListener;
	/**
	 * Category id to preselect, matched against category ids in getCheckedPosition.
	 */
	private String cateId;

	public void setUserProfile(UserProfile profile) {
		mProfile = profile;
	}

	public void setDismissListener(DismissListener listener) {
		mListener = listener;
	}

	public void setPurchaseListener(ProductAdapterListener listener) {
		this.mPruchaseListener = listener;
	}

	public void setProducts(List<VipProduct> products) {
		// Clearing first means a null or empty argument leaves no products rather than the earlier
		// ones.
		mProducts.clear();
		if (products == null || products.isEmpty()) {
			return;
		}
		mProducts.addAll(products);
	}

	public void setProductCateId(String cateId) {
		this.cateId = cateId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.dialog_monthly, container, false);
		// Binds the @ViewInject fields and the @Event handler onCancelClick to views in the
		// inflated layout.
		x.view().inject(this, mView);
		return mView;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super builds the dialog, so the full-screen theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL,
        		 R.style.full_screen_dialog);
        return super.onCreateDialog(savedInstanceState);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData needs the injected views, and initView fills mMonthlyTip and mBindViews, which
		// the category listener reads later.
		query = new AQuery(getView());
		initData();
		initView();
		setEvent();
	}

	private void initData() {
		mCateProducts = VipProductUtils.parseCateProducts(mProducts);
		mProCateAdapter = new ProductCateAdapter(getContext(), mCateProducts);
		// The index comes from getCheckedPosition and is -1 when no category matches cateId.
		mProCateAdapter.setCheckPosition(getCheckedPosition());
		mProCateAdapter.setListener(new ProductAdapterListener() {

			@Override
			public void onItemSelected(VipProduct product) {
				// A selection replaces the list data, the tip text and the set of visible expiry
				// rows.
				mChildProducts = product.getChildren();
				changeMonthlyTip(product.getName());
				switchBuyDate(product);
				mAdapter.setDatas(mChildProducts);
				mAdapter.notifyDataSetChanged();
			}
			
		});
		mGridView.setAdapter(mProCateAdapter);
		
		// Built with the still-empty child list; the category listener passes in new data through
		// setDatas, and purchases go to the listener given to setPurchaseListener.
		mAdapter = new ProductAdapter(getContext(), mChildProducts);
		mAdapter.setListener(mPruchaseListener);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 获取默认选中产品类型
	 * @return
	 */
	private int getCheckedPosition() {
		// Returns the index of the first category whose id equals cateId; for example cateId "5"
		// with category ids "0" and "5" gives 1. An empty cateId or no match gives -1.
		if (mCateProducts == null
				|| TextUtils.isEmpty(cateId)) {
			return -1;
		}
		for (int i=0; i<mCateProducts.size(); i++) {
			VipProduct product = mCateProducts.get(i);
			if (cateId.equals(product.getId())) {
				return i;
			}
		}
		return -1;
	}

	private void initView() {
		query.id(R.id.dialog_montyly_tip).text(createTipHtmlString());
		
		ViewGroup group = (ViewGroup) query.id(R.id.dialog_monthly_userprofile).getView();
		addModelBuyDate(group, mProfile);
	}
	
    private void addModelBuyDate(ViewGroup group, UserProfile profile) {
    	// One row per PaymentInfo; a null list adds no rows.
    	List<PaymentInfo> payInfos = profile.getPayInfo();
    	if (payInfos != null) {
    		for (PaymentInfo info : payInfos) {
    			View v = View.inflate(getContext(), R.layout.e01_item_monthly_userprofile, null);
    			AQuery query = new AQuery(v);
    			String xmlString = StringUtil.getResString(R.string.string_monthly_model_tip);
    			// The first "#" in the resource string is replaced with the model name.
    			String modelString = StringUtil.repaceStrInFirstIndex(xmlString, "#", info.getName());
    			query.id(R.id.e01_item_monthly_userprofile_type).text(modelString);
    			// No expiry date shows the not-bought text, a flag of 1 shows the expired text,
    			// and otherwise the date itself is shown.
    			if (TextUtils.isEmpty(info.getOutDate())) {
    				query.id(R.id.e01_item_monthly_userprofile_value)
    					 .text(StringUtil.getResString(R.string.string_monthly_not_buy));
    			} else if (info.getOutDateFlag() == 1) {
    				query.id(R.id.e01_item_monthly_userprofile_value)
    					 .text(StringUtil.getResString(R.string.string_monthly_outdate));
    			} else {
    				query.id(R.id.e01_item_monthly_userprofile_value).text(info.getOutDate());
    			}
				// The row is kept with its payment info so switchBuyDate can filter it by category
				// id.
				mBindViews.add(new PaymentBindView(info, v));
    			group.addView(v);
    			setProfileColor(v);
    		}
    	}
	}
	
	private void setProfileColor(View v) {
		AQuery query = new AQuery(v);
		int typeColor = ThemeUtils.getResource(
				R.color.text_normal_night, R.color.text_normal_green);
		int valueColor = ThemeUtils.getResource(
				R.color.text_gray_night, R.color.text_gray_green);
		query.id(R.id.e01_item_monthly_userprofile_type).textColorId(typeColor);
		query.id(R.id.e01_item_monthly_userprofile_value).textColorId(valueColor);
	}
	
	private Spanned createTipHtmlString() {
		int color = ThemeUtils.getResource(
				R.color.text_normal_night,
				R.color.text_checked_green,
				R.color.text_checked_blue,
				R.color.text_checked_orange);
		int gray = ThemeUtils.getResource(
				R.color.text_gray_night,
				R.color.text_gray_green,
				R.color.text_gray_blue,
				R.color.text_gray_orange);
		// Both colours become HTML colour strings so the two parts of the tip can be coloured
		// within one HTML text.
		String colorStr = ColorUtils.parseToHtmlColor(getContext(), color);
		String grayStr = ColorUtils.parseToHtmlColor(getContext(), gray);

		SBuilderHelper sBuilderHelper = new SBuilderHelper();
		sBuilderHelper.appendHtmlFormat(colorStr, 
				StringUtil.getResString(R.string.string_alert_dialog_monthly_tip_1))
			.appendHtmlFormat(grayStr, 
				StringUtil.getResString(R.string.string_alert_dialog_monthly_tip));

		/*
		 * 将第一个"*"替换为应用名称
		 */
		StringBuilder sBuilder = sBuilderHelper.getStringBuilder();
		// Only the first "*" is replaced here; any later "*" stays in mMonthlyTip for
		// changeMonthlyTip to fill in.
		int index = sBuilder.indexOf("*");
		sBuilder.replace(index, index + 1, StringUtil.getResString(com.zhy.changeskin.R.string.app_name));

		// The string is kept in mMonthlyTip before it is parsed into styled text.
		return Html.fromHtml(mMonthlyTip = sBuilder.toString());
	}

	private void setEvent() {
		// A tap on the root closes the dialog and then notifies the dismiss listener.
		query.id(R.id.dialog_monthly_root).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.dismiss();
				}
			}
		});

		// Back only notifies the listener, once when the key is released; returning false lets the
		// dialog still handle the key and close itself.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (mListener != null) {
						mListener.dismiss();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Wired by the xUtils injection in onCreateView; it closes and notifies just like a tap on the
	 * root.
	 */
	@Event(value = R.id.dialog_monthly_cancel)
	private void onCancelClick(View v) {
		dismiss();
		if (mListener != null) {
			mListener.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the theme each time the dialog resumes, so the views follow the theme that is
		// current at that moment.
		refreshUI();
	}

	private void refreshUI() {
		switchDivTheme();
		switchLabelTheme();
		switchBackground();
		switchTextColor();
		switchCancelImage();
	}
	
	/**
	 * 更改购物提示
	 */
	private void changeMonthlyTip(String text) {
		// String.replace swaps every remaining "*" for the category name, while mMonthlyTip stays
		// unchanged, so each later selection starts from the same template.
		String newTip = mMonthlyTip.replace("*", text);
		query.id(R.id.dialog_montyly_tip).text(Html.fromHtml(newTip));
	}
	
	private void switchDivTheme() {
		DivViewUtils.getChildView(getContext(), mView);
	}
	
	/**
	 * 更改产品时联动显示对应的到期信息
	 * @param product
	 */
	private void switchBuyDate(VipProduct product) {
		// Without expiry rows there is nothing to filter.
		if (mBindViews == null || mBindViews.isEmpty()) {
			return;
		}
		// Category id "0" shows every row; any other id shows only the rows whose payment category
		// id equals it, so id "3" keeps rows with catId "3" and hides the rest.
		if ("0".equals(product.getId())) {
			for(PaymentBindView bindView : mBindViews) {
				bindView.getView().setVisibility(View.VISIBLE);
			}
		}else {
			for(PaymentBindView bindView : mBindViews) {
				if (product.getId().equals(bindView.getPaymentInfo().getCatId())) {
					bindView.getView().setVisibility(View.VISIBLE);
				}else {
					bindView.getView().setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void switchLabelTheme() {
		int color = ThemeUtils.getResource(R.color.text_normal_night,
				R.color.text_checked_green, R.color.text_checked_blue,
				R.color.text_checked_orange);
		query.id(R.id.dialog_monthly_label_1).textColorId(color);
		query.id(R.id.dialog_monthly_label_2).textColorId(color);
		query.id(R.id.dialog_monthly_label_3).textColorId(color);
	}

	private void switchBackground() {
		query.id(R.id.dialog_monthly_bg).background(
				ThemeUtils.getResource(R.drawable.bbc_public_dialog_box_night,
						R.drawable.bbc_public_dialog_box_green,
						R.drawable.bbc_public_dialog_box_blue,
						R.drawable.bbc_public_dialog_box_orange));
	}

	private void switchTextColor() {
		int labelColor = ThemeUtils.getResource(R.color.text_normal_night,
				R.color.text_normal_green, R.color.text_normal_blue,
				R.color.text_normal_orange);
		query.id(R.id.dialog_monthly_title).textColorId(labelColor);
	}

	private void switchCancelImage() {
		int resource = ThemeUtils.getResource(R.drawable.bbc_public_cancel_night,
				R.drawable.bbc_public_cancel_green, R.drawable.bbc_public_cancel_blue, R.drawable.bbc_public_cancel_orange);
		query.id(R.id.dialog_monthly_cancel).getImageView().setImageResource(resource);
	}

	/**
	 * Notified after the dialog is closed by a tap on the root, the cancel button or a released
	 * Back key.
	 */
	public interface DismissListener {
		public void dismiss();
	}
	
	/**
	 * Pairs a payment info with its inflated expiry row.
	 */
	private class PaymentBindView {
		private PaymentInfo paymentInfo;
		private View view;
		
		public PaymentBindView(PaymentInfo paymentInfo, View view) {
			this.paymentInfo = paymentInfo;
			this.view = view;
		}
		public PaymentInfo getPaymentInfo() {
			return paymentInfo;
		}
		public void setPaymentInfo(PaymentInfo paymentInfo) {
			this.paymentInfo = paymentInfo;
		}
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
	}
}
