/*
 * Takes all its WeChat callback handling from the inherited Umeng callback activity and adds
 * nothing.
 */
package com.valrorio.app.bbcnews.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
