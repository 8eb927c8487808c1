/*
 * Shows a web page chosen by an integer passed in the intent under the extra "WebUrl"; the number
 * selects a URL from the app's config and a title. When first shown, the URL's HTTP status is
 * checked before loading, and a failure view with a code-specific tip replaces the WebView if the
 * check or the load fails. The flag m_IsLoadResource is shared by the WebViewClient callbacks:
 * cleared when a page starts, set when any resource loads, and read on finish and on error to
 * decide whether the page counts as failed. initView must bind the views before setEvent attaches
 * clients to them.
 */
package com.valrorio.app.bbc.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.CheckUpdateUtil;
import com.valrorio.app.util.NetHelper;
import com.valrorio.app.util.PhoneInfo;

import java.net.HttpURLConnection;

/**
 * @desc : 通用Web显示Fragment
 */

@SuppressWarnings({"JavaDoc", "deprecation"})
public class A_A00_Common_WebFragment extends UsualFragment {

    // Values of the "WebUrl" intent extra that initData maps to a URL and title; a missing extra
    // reads as 0, which is DISCLAIMER.
    public static final int DISCLAIMER = 0;// 免责协议(声明)--
    public static final int ABOUT = 4; // 关于
    public static final int NORMALPROBLEM = 8; // 常见问题
    public static final int TEST = 22;

    private WebView mRichDetailWebView;    //webview

    private View mWapLoadFailedView;    //无网络时限制显示的View
    private TextView m_tvWapLoadFailedTip;
    private ImageView m_ivWapLoadFailedTip;

    private String m_strDetailUrl;    //加载的URl

    private String m_strTitle;
    // Whether the current page has loaded at least one resource; a page that finishes or errors
    // while this is still false is shown as failed.
    private boolean m_IsLoadResource = false;//适配机型判断是否加载成功
    // Starts as TEST and only changes when both the intent and the config are present; otherwise
    // it stays TEST with no URL set, so nothing is loaded.
    private int Type = TEST;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.common_web_view, container, false);
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }

    /** 初次显示时网络检测
     *
     */
    @Override
    protected void onFirstShowed() {
        super.onFirstShowed();
        // The URL is requested for its status first; the page is loaded only when the answer is
        // 200, and any other answer or a failed check shows the failure view.
        if (m_strDetailUrl != null && !m_strDetailUrl.isEmpty()) {
            NetHelper.checkWebStatusCode(m_strDetailUrl, new NetHelper.CheckUrlStatusListener() {
                @Override
                public void onSuccess( int status_code ) {
                    if (status_code == HttpURLConnection.HTTP_OK) {
                        // The dialog opened here is closed by the WebChromeClient once progress
                        // reaches 100.
                        showLoadingDialog();
                        mRichDetailWebView.loadUrl(m_strDetailUrl);
                    } else {
                        // E.g. a 404 answer skips loading and shows the under-construction tip.
                        showFailedView(status_code);
                    }
                }

                @Override
                public void onFailure() {
                    // -1 matches no HTTP code, so showFailedView falls to its default tip.
                    showFailedView(-1);
                }
            });
        }
    }

    /** 显示网络错误提示
     *
     * @param status_code
     */
    protected void showFailedView( int status_code ) {
        mRichDetailWebView.setVisibility(View.GONE);
        mWapLoadFailedView.setVisibility(View.VISIBLE);
        // Tip by status: 404 has its own text, 500 and 502 share one, 501 has one, and anything
        // else, including -1 from local failures, gets the default tip asking to check the address
        // or the network.
        switch (status_code) {
            case HttpURLConnection.HTTP_NOT_FOUND:
                m_tvWapLoadFailedTip.setText("正在建设中...");
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
                m_tvWapLoadFailedTip.setText("请与 Web服务器的管理员联系");
                break;
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
                m_tvWapLoadFailedTip.setText("请检查URL是否正确！");
                break;
            default:
                m_tvWapLoadFailedTip.setText("请确认网址是否正确，或检查是否为联网状态！");
                break;
        }
    }

    private void initData() {
        // Reset so that a fresh load starts from the not-loaded state.
        m_IsLoadResource = false;
        Intent intent = getIntent();
        ConfigInfo config = ApplicationData.getInstance().getConfigInfo();
        if (intent != null && config != null) {
            // A value with no case below, e.g. 5, leaves the URL and title null, so onFirstShowed
            // skips the check and no page is loaded.
            Type = intent.getIntExtra("WebUrl", 0);
            switch (Type) {
                case DISCLAIMER:
                    m_strDetailUrl = config.getServiceAgreementUrl();
                    m_strTitle = "许可及服务协议";
                    break;
                case ABOUT:
                    m_strDetailUrl = config.getAboutUrl();
                    m_strTitle = "关于";
                    break;
                case NORMALPROBLEM:
                    m_strDetailUrl = config.getNormalProblemUrl();
                    m_strTitle = "常见问题";
                    break;
                case TEST:
                    m_strDetailUrl = "http://203.0.113.12/dentistry/mobile/a";
                    m_strTitle = "TEST";
                    break;
            }
        }
    }

    // 初始化控件
    private void initView() {
        AQuery query = new AQuery(getView());
        // These fields must be set before setEvent and showFailedView run, since both use them
        // without null checks.
        mRichDetailWebView = query.id(R.id.common_web_view).getWebView();
        mWapLoadFailedView = query.id(R.id.common_web_failed).getView();
        m_tvWapLoadFailedTip = query.id(R.id.common_web_failed_tip).getTextView();
        m_ivWapLoadFailedTip = query.id(R.id.common_web_failed_img).getImageView();

        // 显示检测更新
        if (Type == ABOUT) {
            query.id(R.id.common_check).visible();
            query.id(R.id.common_check_btn).clicked(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Starts the update check from this fragment when the button is tapped.
                    CheckUpdateUtil.getInstance().checkUpdate(
                            getUsualFragment(),
                            true,
                            true);
                }
            });

            // Fills the about hint with the value of PhoneInfo.getAndroidVersionname().
            query.id(R.id.about_hint).text(PhoneInfo.getAndroidVersionname());
        } else {
            query.id(R.id.common_check).visibility(View.GONE);
        }

        query.id(R.id.common_title_left_btn_back).visibility(View.VISIBLE);
        query.id(R.id.common_title_text).text(m_strTitle).visible();
    }

    //事件配制
    private void setEvent() {
        mRichDetailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged( WebView view, int newProgress ) {
                super.onProgressChanged(view, newProgress);
                // Only the final progress value, 100, closes the loading dialog.
                if (newProgress == 100) {
                    dismissLoadingDialog();
                }
            }
        });
        mRichDetailWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted( WebView view, String url, Bitmap favicon ) {
                super.onPageStarted(view, url, favicon);
                // Each new page, including links followed in shouldOverrideUrlLoading, starts
                // unflagged until a resource arrives.
                m_IsLoadResource = false;
            }

            @Override
            public void onPageFinished( WebView view, String url ) {
                super.onPageFinished(view, url);
                // A page that finished without any onLoadResource call is treated as failed, and
                // the failure view replaces the WebView.
                if (!m_IsLoadResource) {
                    // 停止加载
                    view.stopLoading();
                    showFailedView(-1);
                }
            }

            @Override
            public void onLoadResource( WebView view, String url ) {
                m_IsLoadResource = true;
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError( WebView view, int errorCode,
                                         String description, String failingUrl ) {
                // Loading is stopped on every error, but the failure view is shown only if nothing
                // had loaded yet, so an error after some resources have loaded leaves the page
                // visible.
                view.stopLoading();
                if (!m_IsLoadResource) {
                    view.stopLoading();
                    showFailedView(-1);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            //载入页面时调用
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {// load(添加)页面
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the URL was handled here, so it does not go to another app.
                view.loadUrl(url);
                return true;
            }

        });

        // A new AQuery on the same root finds the title bar's back button; tapping it closes the
        // screen.
        new AQuery(getView()).id(R.id.common_title_left_btn_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {//标题栏的返回操作
                finish();
            }
        });
    }

}
