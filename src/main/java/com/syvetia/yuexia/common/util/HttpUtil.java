/*
 * Sends HTTP POST and GET requests and downloads files with Apache Commons HttpClient, using a
 * 30-second connect timeout and a User-Agent built from the app's version string and the device.
 * post and get follow the same path: configure the request, execute it, decode the body as UTF-8,
 * copy response headers into the account manager's cache map until an OFF-LINE header appears,
 * then inspect the JSON "code" field. Failures are swallowed and logged, and MainLogic is notified
 * when the network turns out to be unavailable. downloadFile writes into a temporary subdirectory
 * first and renames the finished file into place.
 */
package com.syvetia.yuexia.common.util;

import android.os.Build;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.logic.MainLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * In milliseconds, and applied only through setConnectionTimeout, so it limits establishing
	 * the connection, not reading the response.
	 */
	public static final int		TIME_OUT			= 30 * 1000;
	public static final String	JSON_CONTENT_TYPE	= "text/json";
	public static final String	CHARSET_UTF8		= "UTF-8";
	public static final String	TEMP_SUFFIX			= ".tmp";
	/**
	 * Chunk size in bytes for copying a download from the response stream to the file.
	 */
	public static final int		BUFFER_SIZE			= 1024;

	/** 日志标记 **/
	private static final String		TAG	= HttpUtil.class.getCanonicalName();

	/**
	 * post请求
	 * 
	 * @param headerMap
	 *            请求头
	 * @param data
	 *            请求体参数
	 * @param urlHead
	 *            请求地址
	 * @return 响应内容
	 */
	public static String post(Map<String, String> headerMap, NameValuePair[] data, String urlHead) {

		 // Set when the response carries an OFF-LINE header; it is checked after the finally
		 // block, so the maintenance alert is shown only once the connection has been released.
		 boolean isOffline = false;
		 PostMethod postMethod = null;
		 String response = null;
		 try {
			// A fresh client is created per call, so no connections or settings are shared between
			// requests.
			HttpClient httpClient = new HttpClient();
			HttpConnectionManagerParams connparams = httpClient.getHttpConnectionManager().getParams();
			connparams.setConnectionTimeout(TIME_OUT);
			postMethod = new PostMethod(urlHead);
			postMethod.getParams().setContentCharset(HttpUtil.CHARSET_UTF8);
			postMethod.getParams().setParameter(HttpMethodParams.USER_AGENT, buildUserAgent());

			if (headerMap != null) {
				Set<Entry<String, String>> set = headerMap.entrySet();
				if (set != null && !set.isEmpty()) {
					for (Entry<String, String> entry : set) {
						Logger.e(TAG, "http--headerMap--entry:" + entry.getKey());
						postMethod.setRequestHeader(entry.getKey(), entry.getValue());
					}
				}
			}
			// The pairs are sent as the form-encoded request body; when data is null or empty no
			// body is set.
			if (data != null && data.length != 0) {
				for (int i = 0; i < data.length; i++) {
					Logger.e(TAG, "http--data:" + data[i].getName());
				}
				postMethod.setRequestBody(data);
			}
			httpClient.executeMethod(postMethod);
			byte[] baData = postMethod.getResponseBody();
			// The body is always decoded as UTF-8 whatever the server declares; if anything before
			// this throws, response stays null and null is returned.
			response = new String(baData, CHARSET_UTF8);
			Header[] headers = postMethod.getResponseHeaders();
			if (headers != null) {
				Map<String, String> resultMap = MainLogic.getInstance().accountManager().getCacheMap();
				// Headers are stored in the shared cache map in arrival order, overwriting earlier
				// values with the same name; the loop stops at the first header named exactly
				// "OFF-LINE" (case-sensitive), so neither it nor any later header is stored.
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
					if (header.getName().equals("OFF-LINE")) {
						isOffline = true;
						break;
					} else {
						Logger.e(TAG, "Name:" + header.getName() + "Value:" + header.getValue());
						resultMap.put(header.getName(), header.getValue());
					}
				}
			}
			Logger.e(TAG, "http--url:" + urlHead);
			Logger.e(TAG, "http--response:" + response);

			// A body that is not valid JSON throws here and goes to the catch, but response was
			// already assigned and is still returned. Code 10107 raises the login-error alert.
			if (!StringUtils.isNullOrEmpty(response)) {
				JSONObject json = new JSONObject(response);
				if (json.has("code") && json.getInt("code") == 10107) {
					MainLogic.getInstance().showAlert("登录异常", "您的帐号登录异常请重新登录");
				}
			}
		} catch (Exception e) {
			// Any failure, including a connect timeout or a JSON parse error, lands here; the
			// network check decides whether MainLogic is told the network is gone.
			e.printStackTrace();
			// 判断网络是否可用
			if (!(KeyboardUtils.isNetworkAvailable())) {
				MainLogic.getInstance().onNetworkUnavailable();
			}
		} finally {
			// Runs on success and failure alike, so the connection is returned even when execution
			// threw.
			if (null != postMethod) {
				postMethod.releaseConnection();
			}
		}
	    // The maintenance alert needs both the OFF-LINE header and a JSON body with code 10000;
	    // its "msg" field becomes the alert text, and a missing msg throws a JSONException that is
	    // only logged.
	    if (isOffline && !StringUtils.isNullOrEmpty(response)) {
		 try {
			 JSONObject json = new JSONObject(response);
			 if (json.has("code") && json.getInt("code") == 10000) {
			 String msg = json.getString("msg");
			
			 MainLogic.getInstance().showAlert("服务器维护", msg);
			 }
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
	    }
		// Raw response text, or null when the request failed before the body was decoded.
		return response;
	}
	
	/**
	 * get请求
	 * 
	 * @param headerMap
	 *            请求头
	 * @param data
	 *            拼接到地址后的参数
	 * @param urlHead
	 *            请求地址
	 * @return 响应内容
	 */
	public static String get(Map<String, String> headerMap, NameValuePair[] data, String urlHead) {

		boolean isOffline = false;
		GetMethod getMethod = null;
		String response = null;
		try {
			HttpClient httpClient = new HttpClient();
			HttpConnectionManagerParams connparams = httpClient.getHttpConnectionManager().getParams();
			connparams.setConnectionTimeout(TIME_OUT);
			if (data != null && data.length != 0) {
				StringBuffer params = new StringBuffer();
				for (int i = 0; i < data.length; i++) {
					// The first pair gets "?" and the rest "&", with names and values URL-encoded
					// as UTF-8. [(a,1),(b,2)] gives "?a=1&b=2".
					if (i == 0) {
						params.append("?");
					} else {
						params.append("&");
					}
					params.append(URLEncoder.encode(data[i].getName(), CHARSET_UTF8)).append("=")
							.append(URLEncoder.encode(data[i].getValue(), CHARSET_UTF8));
				}
				// The built query string is appended to urlHead as given, so urlHead is expected
				// to carry no query of its own.
				urlHead += params.toString();
			}
			getMethod = new GetMethod(urlHead);
			getMethod.getParams().setContentCharset(HttpUtil.CHARSET_UTF8);
			getMethod.getParams().setParameter(HttpMethodParams.USER_AGENT, buildUserAgent());
			if (headerMap != null) {
				Set<Entry<String, String>> set = headerMap.entrySet();
				if (set != null && !set.isEmpty()) {
					for (Entry<String, String> entry : set) {
						Logger.e(TAG, "http--headerMap--entry:" + entry.getKey());
						getMethod.setRequestHeader(entry.getKey(), entry.getValue());
					}
				}
			}
			httpClient.executeMethod(getMethod);
			byte[] baData = getMethod.getResponseBody();
			response = new String(baData, CHARSET_UTF8);
			Header[] headers = getMethod.getResponseHeaders();
			// Same header handling as in post: headers go to the cache map until OFF-LINE is met,
			// which sets isOffline for the check after the finally block.
			if (headers != null) {
				Map<String, String> resultMap = MainLogic.getInstance().accountManager().getCacheMap();
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
					if (header.getName().equals("OFF-LINE")) {
						isOffline = true;
						break;
					} else {
						Logger.e(TAG, "Name:" + header.getName() + "Value:" + header.getValue());
						resultMap.put(header.getName(), header.getValue());
					}
				}
			}
			Logger.e(TAG, "http--url:" + urlHead);
			Logger.e(TAG, "http--response:" + response);
			if (!StringUtils.isNullOrEmpty(response)) {
				JSONObject json = new JSONObject(response);
				if (json.has("code") && json.getInt("code") == 10107) {
					MainLogic.getInstance().showAlert("登录异常", "您的帐号登录异常请重新登录");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 判断网络是否可用
			if (!(KeyboardUtils.isNetworkAvailable())) {
				MainLogic.getInstance().onNetworkUnavailable();
			}
		} finally {
			if (null != getMethod) {
				getMethod.releaseConnection();
			}

		}
		// Same maintenance check as in post, run after the connection has been released.
		if (isOffline && !StringUtils.isNullOrEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				if (json.has("code") && json.getInt("code") == 10000) {
					String msg = json.getString("msg");

					MainLogic.getInstance().showAlert("服务器维护", msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return response;
	}
	/**
	 * 下载文件到本地
	 * 
	 * @param targeturl
	 *            需要下载的文件的URL
	 * @param path
	 *            下载后保存文件的路径
	 * @param fileName
	 *            下载后保存文件的文件名
	 * @return 出现异常时返回false
	 */
	public static boolean downloadFile(String targeturl, String path, String fileName) {
		HttpClient client = new HttpClient();
		HttpConnectionManagerParams connparams = client.getHttpConnectionManager().getParams();
		connparams.setConnectionTimeout(TIME_OUT);
		GetMethod getMethod = null;

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			getMethod = new GetMethod(targeturl);
			// Any status outside 200–299 returns false; the finally block still releases the
			// connection.
			int status = client.executeMethod(getMethod);
			if (status < 200 || status >= 300) {
				return false;
			}
			// getResponseBody reads the whole file into memory, and the stream obtained next is
			// then read from that buffered copy rather than from the socket.
			int size = (int) getMethod.getResponseBody().length;
			is = getMethod.getResponseBodyAsStream();
			// An array length is never negative, so this branch is taken whenever the body was
			// read.
			if (size != -1) {
				byte[] buffer = new byte[HttpUtil.BUFFER_SIZE];
				// 存放到本地的相对路径
				FileUtils.makeDir(new File(path));
				// 临时文件存放目录
				String tempDir = path + File.separator + TEMP_SUFFIX;
				FileUtils.makeDir(new File(tempDir));
				String tempPath = tempDir + File.separator + fileName;
				Logger.e(TAG, "uploadImg:" + path);
				Logger.e(TAG, "uploadImg:" + tempDir);
				Logger.e(TAG, "uploadImg:" + tempPath);
				fos = new FileOutputStream(tempPath);
				int readlenth = -1;
				// read returns -1 at end of stream, ending the copy; each chunk writes only the
				// readlenth bytes actually filled.
				while ((readlenth = is.read(buffer)) > 0) {
					fos.write(buffer, 0, readlenth);
				}
				fos.flush();
				File tempFile = new File(tempPath);
				// Writing under the temp directory and renaming at the end keeps a partly written
				// file from appearing at path/fileName.
				tempFile.renameTo(new File(path + "/" + fileName));
				return true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.e(TAG, "uploadImg MalformedURLException: ", e);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e(TAG, "uploadImg IOException: ", e);
			return false;
		} finally {
			// Cleanup runs on every exit, including the early return for a bad status, closing the
			// output, then the input, then releasing the connection.
			try {
				if (null != fos) {
					fos.close();
					fos = null;
				}
				if (null != is) {
					is.close();
					is = null;
				}
				if (null != getMethod) {
					getMethod.releaseConnection();
					getMethod = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.e(TAG, "uploadImg IOException: ", e);
			}
		}

		return true;
	}
	/**
	 * 组建User-Agent
	 */
	private static String buildUserAgent() {
		// Produces "Moon/<version>(<model>;Android <release>)", e.g. version string V, model M and
		// release 13 give "Moon/V(M;Android 13)".
		StringBuffer userAgent = new StringBuffer();
		userAgent.append("Moon/").append(MoonApplication.getInstance().getString(R.string.version));
		userAgent.append("(").append(Build.MODEL + ";" + "Android " + Build.VERSION.RELEASE).append(")");
		return userAgent.toString();
	}

}
