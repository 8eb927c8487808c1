/*
 * Holds one network response: the HTTP status, the raw result text, an error code and message, and
 * the payload both as a string and as a parsed JNode.
 */
package com.valrorio.app.bbc.data;

import com.valrorio.app.base.json.JNode;

/**
 * 网络数据
 * 
 * 
 */
public class NetData {

	private int mHttpCode;
	private String mResult;

	private int mErrCode;
	private String mErrMsg;
	private String mData;
	private JNode mDataNode;

	public int getHttpCode() {
		return mHttpCode;
	}

	public void setHttpCode(int httpCode) {
		this.mHttpCode = httpCode;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		this.mResult = result;
	}

	public int getErrCode() {
		return mErrCode;
	}

	public void setErrCode(int errCode) {
		this.mErrCode = errCode;
	}

	public String getErrMsg() {
		return mErrMsg;
	}

	public void setErrMsg(String errMsg) {
		this.mErrMsg = errMsg;
	}

	public JNode getDataNode() {
		return mDataNode;
	}

	public void setDataNode(JNode dataNode) {
		this.mDataNode = dataNode;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		this.mData = data;
	}

	/**
	 * Success means an error code of 0, which is also the int default, so a NetData whose error
	 * code was never set counts as successful.
	 */
	public boolean isNormalSuccess() {
		return this.mErrCode == 0;
	}

	@Override
	public String toString() {
		return mResult;
	}

}
