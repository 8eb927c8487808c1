/*
 * A Post whose parameters gain UserId and Session entries whenever ApplicationData reports a
 * login; otherwise they pass through unchanged.
 */
package com.valrorio.app.base.net;

import com.valrorio.app.bbc.data.ApplicationData;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的请求：登录后每个请求都带上 UserId 和 Session
 */
public class AppPostWraper extends Post {

	public AppPostWraper(String url) {
		super(url);
	}

	@Override
	protected List<ParamNameValuePair> getParams() {
		// The entries are added to a new list, so the list given to setParams is not changed and
		// repeated calls do not collect duplicates.
		List<ParamNameValuePair> params = new ArrayList<ParamNameValuePair>(super.getParams());
		ApplicationData appData = ApplicationData.getInstance();
		if (appData.isLogin()) {
			params.add(new ParamNameValuePair("UserId", appData.getLoginUserId(), ParamType.kString));
			params.add(new ParamNameValuePair("Session", appData.getLoginSession(), ParamType.kString));
		}
		return params;
	}
}
