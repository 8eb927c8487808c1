/*
 * Sends a form or multipart POST on a shared background pool, parses the JSON reply into a NetData
 * and hands it to the listener on the main thread. Callers construct it with a URL, set params,
 * file params for uploads and a listener, then call doPost. Both body encoders read parameters
 * through getParams, so a subclass override changes what is sent. A failed send still delivers a
 * NetData whose ErrMsg holds the HTTP status or the exception text.
 */
package com.valrorio.app.base.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrorio.app.base.json.JNode;
import com.valrorio.app.bbc.data.NetData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 POST 请求
 * <p>
 * doPost 在后台线程发送，结果回到主线程交给 Listener；应答为 {ErrCode, ErrMsg, Data}。
 * 失败时 isSuccess 为 false，ErrCode 为 -1，result 不为 null。
 * </p>
 */
public class Post {

	/**
	 * Called on the main thread. isSuccess is false for transport, HTTP or parse failures, while
	 * any server ErrCode, zero or not, arrives with isSuccess true.
	 */
	public interface Listener {
		void onResult(boolean isSuccess, NetData result);
	}

	public enum ParamType {
		kString
	}

	/**
	 * One form field; encoding here uses only the name and value, never the type.
	 */
	public static class ParamNameValuePair {
		private String mName;
		private String mValue;
		private ParamType mType;

		public ParamNameValuePair(String name, String value, ParamType type) {
			mName = name;
			mValue = value;
			mType = type;
		}

		/** 文件参数，value 为本地路径 */
		public ParamNameValuePair(String name, String value) {
			this(name, value, null);
		}

		public String getName() {
			return mName;
		}

		public String getValue() {
			return mValue;
		}
	}

	/**
	 * Cached pool: concurrent doPost calls may each get a thread, and idle threads are reused.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	/**
	 * Handler on the main looper, through which every result is delivered on the UI thread.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Multipart separator: each part starts with "--" + BOUNDARY and the body ends with "--" +
	 * BOUNDARY + "--".
	 */
	private static final String BOUNDARY = "----PostBoundary7d4a6d158c9";

	private String mUrl;
	private String mName;
	private List<ParamNameValuePair> mParams;
	private List<ParamNameValuePair> mFileParams;
	/**
	 * volatile because setListener may run on another thread than the main-thread delivery that
	 * reads it; clearing it before delivery drops the result.
	 */
	private volatile Listener mListener;

	public Post(String url) {
		mUrl = url;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setParams(List<ParamNameValuePair> params) {
		mParams = params;
	}

	public void setFileParams(List<ParamNameValuePair> fileParams) {
		mFileParams = fileParams;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Hook for subclasses; encodeForm and writeMultipart call this rather than reading mParams.
	 */
	protected List<ParamNameValuePair> getParams() {
		return mParams;
	}

	/**
	 * 后台发送，结果在主线程回调当时设置的 Listener
	 */
	public void doPost() {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final NetData data = new NetData();
				// If ErrCode is still 0 after a failure, as after a non-200 status that send
				// returns on before reading any reply, it becomes -1; a 404 thus gives ErrCode -1
				// and ErrMsg "HTTP 404".
				final boolean isSuccess = send(data);
				if (!isSuccess && data.getErrCode() == 0) {
					data.setErrCode(-1);
				}
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read at delivery time, so the one set last wins and a
						// null listener discards the result.
						Listener listener = mListener;
						if (listener != null) {
							listener.onResult(isSuccess, data);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns true only when the status is 200 and the body parses as a JSON object with an
	 * ErrCode; any exception records ErrCode -1 and the exception text.
	 */
	private boolean send(NetData data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// A single file parameter switches the whole request to multipart; otherwise a
			// URL-encoded body is sent.
			boolean multipart = mFileParams != null && !mFileParams.isEmpty();
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (multipart) {
				writeMultipart(out);
			} else {
				out.write(encodeForm().getBytes("UTF-8"));
			}
			// Closing finishes the request body before the status is read.
			out.close();
			data.setHttpCode(conn.getResponseCode());
			if (data.getHttpCode() != HttpURLConnection.HTTP_OK) {
				data.setErrMsg("HTTP " + data.getHttpCode());
				return false;
			}
			// The raw body is stored before parsing, so a malformed reply still leaves its text in
			// result.
			String body = new String(readAll(conn.getInputStream()), "UTF-8");
			data.setResult(body);
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			// A reply without ErrCode makes get return null and throws here, which the catch turns
			// into a failure.
			data.setErrCode(json.get("ErrCode").getAsInt());
			data.setErrMsg(json.has("ErrMsg") && !json.get("ErrMsg").isJsonNull() ? json.get("ErrMsg").getAsString() : "");
			JsonElement node = json.get("Data");
			if (node != null && !node.isJsonNull()) {
				// A primitive Data is kept as its plain string, objects and arrays as JSON text:
				// "abc" becomes abc, while {"a":1} stays {"a":1}.
				data.setData(node.isJsonPrimitive() ? node.getAsString() : node.toString());
				data.setDataNode(new JNode(node));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			data.setErrCode(-1);
			data.setErrMsg(e.toString());
			return false;
		} finally {
			// conn stays null only when building the URL or opening the connection failed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String encodeForm() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (ParamNameValuePair pair : getParams()) {
			// Ampersands go only between pairs, and a null value is sent as an empty value:
			// a=1&b=.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Text fields come first, then each file part read whole into memory, then the closing
	 * boundary; a null text value becomes an empty part.
	 */
	private void writeMultipart(OutputStream out) throws Exception {
		for (ParamNameValuePair pair : getParams()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n\r\n"
					+ (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (ParamNameValuePair pair : mFileParams) {
			// The value of a file pair is a local path; the part's filename is its last path
			// element.
			File file = new File(pair.getValue());
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			out.write(readAll(in));
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	/**
	 * Reads to the end in 8 KB chunks and closes the stream; the whole content is held in memory.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}
}
