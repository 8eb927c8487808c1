/*
 * Membership purchase page. It shows VIP product categories in a grid and the products of the
 * chosen category in a list, along with the user's rights, level and per-product expiry.
 * requestDatas runs only after LoginUtils.CheckLogin succeeds, then starts requestUserProfile and
 * requestVipProducts. The products are turned into category entries for the grid; picking a
 * category loads its children into the list, and picking a product starts a purchase. The page
 * registers with SkinManager in onActivityCreated and unregisters in onDestroy. A successful
 * need-login result reloads the data, while any other activity result closes the page.
 */
package com.valrorio.app.bbc.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.PaymentInfo;
import com.valrorio.app.bbc.data.UserProfile;
import com.valrorio.app.bbc.data.VipProduct;
import com.valrorio.app.bbc.ui.adapter.ProductAdapter;
import com.valrorio.app.bbc.ui.adapter.ProductCateAdapter;
import com.valrorio.app.bbc.ui.adapter.listener.ProductAdapterListener;
import com.valrorio.app.bbc.utils.LoginUtils;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbc.utils.VipProductUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.ColorUtils;
import com.valrorio.app.util.ConfigInfoUtils;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.SBuilderHelper;
import com.valrorio.app.util.StringUtil;
import com.zhy.changeskin.SkinManager;

import java.util.List;

import org.xutils.x;

public class E01_MonthlyFragment extends UsualFragment {
    private AQuery query;

    private ListView mListView;

    private GridView mGridView;

    private ProductAdapter mProAdapter;

    private ProductCateAdapter mProCateAdapter;

    /**
     * Full product list from the last successful request; mCateProducts is derived from it by
     * VipProductUtils.parseCateProducts.
     */
    private List<VipProduct> mProducts;

    private List<VipProduct> mCateProducts;

    //-----------------------------------------------------------------
    //***************************生命周期***************************/
    //-----------------------------------------------------------------
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e01_fragment_monthly, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the views are built, and paired with the unregister call in onDestroy.
        SkinManager.getInstance().register(getActivity());
        initData();
        initView();
        setEvent();
    }

    //-----------------------------------------------------------------
    //***************************初始化***************************/
    //-----------------------------------------------------------------

    /**
     * 初始化数据
     */
    private void initData() {
        query = new AQuery(getView());

        // Created with null data; this adapter receives products only when a category is selected
        // in the grid.
        mProAdapter = new ProductAdapter(getContext(),null);
        mProAdapter.setListener(new ProductAdapterListener() {
            @Override
            public void onItemSelected(VipProduct product) {
                // 请求购买
                FragmentJumpUtil.requestPruchase(getUsualFragment(),product);
            }
        });
        // 设置监听
        mProCateAdapter= new ProductCateAdapter(getContext(),null);
        // Choosing a category replaces the product list with that category's children and redraws
        // it.
        mProCateAdapter.setListener(new ProductAdapterListener() {
            @Override
            public void onItemSelected(VipProduct product) {
                // 设置产品
                mProAdapter.setDatas(product.getChildren());
                mProAdapter.notifyDataSetChanged();
            }
        });

        // Called last, after both adapters exist, because the network callbacks write into them.
        requestDatas();
    }
    /**
     * 设置界面
     */
    private void initView() {
        query.id(R.id.common_title_text).text("开通会员").visibility(View.VISIBLE);
        query.id(R.id.common_title_left_btn_back).visibility(View.VISIBLE);
        // 设置提示
        query.id(R.id.e01_monthly_tip).text(createTipHtmlString());
        // 设置会员列表
        mListView = query.id(R.id.e01_montyly_products_list).getListView();
        // Both adapters attached here are created in initData, which must run first.
        mListView.setAdapter(mProAdapter);

        mGridView = query.id(R.id.e01_monthly_model_list).getGridView();
        mGridView.setAdapter(mProCateAdapter);
    }
    // 创建提示内容
    private Spanned createTipHtmlString() {
        // Each color is chosen by ThemeUtils from four variants, passed in the same order (night,
        // green, blue, orange). Each is then turned into an HTML color string, so the two tip
        // sentences can be colored inside one Spanned: the first in the checked color, the second
        // in gray.
        int checkedColor = ThemeUtils.getResource(R.color.text_checked_night
                ,R.color.text_checked_green
                ,R.color.text_checked_blue
                ,R.color.text_checked_orange);
        int grayColor = ThemeUtils.getResource(R.color.text_gray_night
                ,R.color.text_gray_green
                ,R.color.text_gray_blue
                ,R.color.text_gray_orange);

        String checkedColorStr = ColorUtils.parseToHtmlColor(getContext(),checkedColor);
        String grayColorStr = ColorUtils.parseToHtmlColor(getContext(),grayColor);

        SBuilderHelper sBuilderHelper = new SBuilderHelper();
        sBuilderHelper.appendHtmlFormat(checkedColorStr
                ,StringUtil.getResString(R.string.string_monthly_model_list_tip_1))
                .appendHtmlFormat(grayColorStr
                ,StringUtil.getResString(R.string.string_monthly_model_list_tip_2));
        // Html.fromHtml parses the combined colored markup into the styled text shown in the tip
        // view.
        return Html.fromHtml(sBuilderHelper.getStringBuilder().toString());
    }
    /**
     * 设置事件
     */
    private void setEvent() {
        setTitleBackBtnEvent();
    }
    // 设置标题栏返回点击事件
    private void setTitleBackBtnEvent() {
        query.id(R.id.common_title_left_btn_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //-----------------------------------------------------------------
    //***************************生命周期***************************/
    //-----------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // refreshUI runs on every resume, so the rights text is reread from ApplicationData each
        // time the page comes back to the foreground.
        refreshUI();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(getActivity());
    }

    //-----------------------------------------------------------------
    //***************************UI***************************/
    //-----------------------------------------------------------------

    // 刷新UI
    private void refreshUI() {
        refreshRights();
        // Passing null adds nothing here; the profile rows are drawn from the success path of
        // requestUserProfile.
        refreshUserProfile(null);
    }
    // 刷新数据
    private void refreshUserProfile(UserProfile userProfile) {
        if(userProfile !=  null) {
            refreshLevelDesc(userProfile);
            refreshBuyDate(userProfile);
        }
    }
    // 刷新会员权益
    private void refreshRights() {
        // 刷新会员权益
        ConfigInfo configInfo = ApplicationData.getInstance().getConfigInfo();
        // Uses the first two VIP-right config entries. With one entry, only the first row is
        // filled and the second keeps its layout text; with no entries or no config, nothing
        // changes. For example, with three entries, entries 0 and 1 are shown and entry 2 is
        // ignored.
        if(configInfo!=null) {
            // 获取会员权益
            List<ConfigInfo.ConfigData> datas = ConfigInfoUtils.getConfigDatas(configInfo.getConfigData(), ConfigInfoUtils.TYPE_ID_VIP_RIGHT);
            if(datas!=null && !datas.isEmpty()) {
                if(datas.size()>1) {
                    query.id(R.id.e01_monthly_vip_right_2).text(datas.get(1).getDescription());
                    query.id(R.id.e01_monthly_vip_right_2_content).text(datas.get(1).getValueInfo());
                }
                query.id(R.id.e01_monthly_vip_right_1).text(datas.get(0).getDescription());
                query.id(R.id.e01_monthly_vip_right_1_content).text(datas.get(0).getValueInfo());
            }
        }
    }
    // 刷新会员等级
    private void refreshLevelDesc(UserProfile profile) {
        query.id(R.id.e01_montyly_vip_lv).image(profile.getLevelIcon());
    }
    // 刷新会员购买信息
    private void refreshBuyDate(UserProfile profile) {
        // Appends one level-type row, then one row per payment record, to the profile layout.
        LinearLayout userProfileLayout = (LinearLayout) query.id(R.id.e01_monthly_userprofile).getView();
        addUserLevelType(userProfileLayout,profile);
        addModelBuyDate(userProfileLayout,profile);
    }
    // 添加用户类型
    private void addUserLevelType(ViewGroup view,UserProfile profile) {
        // Inflated with no parent and added by hand; a local AQuery scoped to this row finds its
        // two text views.
        View childView = View.inflate(getContext(),R.layout.e01_item_monthly_userprofile,null);
        AQuery query = new AQuery(childView);
        query.id(R.id.e01_item_monthly_userprofile_type).text("会员类型：");
        query.id(R.id.e01_item_monthly_userprofile_value).text(profile.getLevelName());
        view.addView(childView);
        // 设置颜色
        setProfileColor(childView);
    }
    // 添加会员购买信息
    private void addModelBuyDate(ViewGroup view,UserProfile profile) {
        // A null pay list adds no rows.
        List<PaymentInfo> payInfos = profile.getPayInfo();
        if(payInfos!=null){
            for(PaymentInfo info :payInfos) {
                View childView = View.inflate(getContext(),R.layout.e01_item_monthly_userprofile,null);
                AQuery query = new AQuery(childView);

                String xmlString = StringUtil.getResString(R.string.string_monthly_model_tip);
                // The row label comes from passing the string_monthly_model_tip template, the "#"
                // marker and the product name to StringUtil.repaceStrInFirstIndex.
                String model = StringUtil.repaceStrInFirstIndex(xmlString,"#",info.getName());
                query.id(R.id.e01_item_monthly_userprofile_type).text(model);
                // The value text covers three cases: no expiry date means not bought, a date with
                // outDateFlag 1 means expired, and any other flag shows the date itself. An empty
                // date gives the not-bought text even when the flag is 1, because the emptiness
                // check comes first.
                if(TextUtils.isEmpty(info.getOutDate())) {
                    query.id(R.id.e01_item_monthly_userprofile_value).text(StringUtil.getResString(R.string.string_monthly_not_buy));
                }else {
                    if(info.getOutDateFlag() == 1 ) {
                        query.id(R.id.e01_item_monthly_userprofile_value).text(StringUtil.getResString(R.string.string_monthly_outdate));
                    }else {
                        query.id(R.id.e01_item_monthly_userprofile_value).text(info.getOutDate());
                    }
                }
                // Colors are applied after the row is added, through a fresh AQuery on that row.
                view.addView(childView);
                // 设置颜色
                setProfileColor(childView);
            }
        }
    }
    // 设置文字颜色
    private void setProfileColor(View view) {
        // Unlike createTipHtmlString, this passes two variants to ThemeUtils.getResource.
        // textColorId takes the color resource id that it returns.
        AQuery query = new AQuery(view);
        int normalColor = ThemeUtils.getResource(R.color.text_normal_night,R.color.text_normal_green);
        int grayColor = ThemeUtils.getResource(R.color.text_gray_night,R.color.text_gray_green);
        query.id(R.id.e01_item_monthly_userprofile_type).textColorId(normalColor);
        query.id(R.id.e01_item_monthly_userprofile_value).textColorId(grayColor);
    }

    //-----------------------------------------------------------------
    //***************************网络请求***************************/
    //-----------------------------------------------------------------

    // 获取网络数据
    private void requestDatas() {
        // 尝试自动登录
        LoginUtils.CheckLogin(getUsualFragment(), new LoginUtils.CheckLoginSuccessCallBack() {
            // Both requests start only once the login check reports success through this callback.
            @Override
            public void callBack() {
                requestUserProfile();
                requestVipProducts();
            }
        });
    }
    // 获取用户信息
    private void requestUserProfile() {
        AppLoginUtil.getUserProfile(new AppLoginUtil.OnHandleListener() {
            @Override
            public void onResult(AppLoginUtil.ResultType type) {
                // Only SUCCESS draws the profile, which is read from ApplicationData.
                if(type == AppLoginUtil.ResultType.SUCCESS) {
                    refreshUserProfile(ApplicationData.getInstance().getUserProfile());
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }
    // 获取会员产品
    private void requestVipProducts() {
        // The loading dialog covers the request and is closed first thing in the callback.
        showLoadingDialog();
        Request.getPaymentlistproducts(new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                dismissLoadingDialog();
                // On failure a login check runs, and if it succeeds the same request is sent
                // again; each further failure repeats this cycle.
                if(isSuccess && result.isNormalSuccess()) {
                    // 数据转换
                    List<VipProduct> products = ParseUtil.parseVipProducts(result.getData());
                    // 设置数据
                    setProductsList(products);
                }else {
                    // 尝试自动登录
                    LoginUtils.CheckLogin(getUsualFragment(), new LoginUtils.CheckLoginSuccessCallBack() {
                        @Override
                        public void callBack() {
                            requestVipProducts();
                        }
                    });
                }
            }
        });
    }
    // 设置列表
    private void setProductsList(List<VipProduct> products) {
        // Keeps the full list and hands only the derived category entries to the grid. The product
        // list keeps its current contents until a category is tapped.
        mProducts  = products;
        mCateProducts = VipProductUtils.parseCateProducts(mProducts);
        // 刷新UI
        mProCateAdapter.setDatas(mCateProducts);
        mProCateAdapter.notifyDataSetChanged();
    }

    //-----------------------------------------------------------------
    //***************************页面传输***************************/
    //-----------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the need-login request and its success result reload data; any other result closes
        // the page.
        if(requestCode == Constants.ACTIVITY_CODE_NEED_LOGIN_REQUEST
                && resultCode == Constants.ACTIVITY_CODE_NEED_LOGIN_RESULT_SUCCESS) {
            // 刷新数据
            requestDatas();
        }else {
            // 直接结束
            finish();
        }
    }
}
