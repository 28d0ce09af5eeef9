package com.peldenix.dmf.base;

import android.util.Log;

import com.peldenix.dmf.untils.IO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP calls to the team's web service; every request sends Const.userAgent.
 */
public class DmfWebService {

	private static final String TAG = "DmfWebService";
	/**
	 * In milliseconds: 15 s to connect and 30 s between reads of the body.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Returns <base><endpoint>/<serviceKey>, plus "/<endKey>" when endKey is not null. The keys
	 * may hold "/" and are used as they are.
	 */
	public static String buildRequestURL(String endpoint, String serviceKey, String endKey) {
		// No slash is added after the base, so DMF_BaseURL must end with "/".
		String url = DmfWebServiceConfiguration.DMF_BaseURL + endpoint + "/" + serviceKey;
		if (endKey != null) {
			url += "/" + endKey;
		}
		return url;
	}

	/**
	 * Returns <base>stats/<version>/<service>/<brand>/<id>.
	 */
	public static String buildStatsRequestURL(String service, String id) {
		// For example, service "s" and id "7" give <base>stats/v1/s/<brand>/7.
		return buildRequestURL("stats/" + DmfWebServiceConfiguration.DMF_VersionKey, service + "/" + DmfWebServiceConfiguration.DMF_BrandCode, id);
	}

	/**
	 * GET; returns the body text. A 4xx answer throws FileNotFoundException, other failures
	 * IOException.
	 */
	public static String getServerResponse(String url) throws IOException {
		return getServerResponse(url, null);
	}

	/**
	 * GET with the given request headers; throws as getServerResponse(String).
	 */
	public static String getServerResponse(String url, HashMap<String, String> headers) throws IOException {
		HttpURLConnection connection = open(url, headers);
		try {
			// getInputStream throws for an error status, so the body of an error answer is never
			// returned here.
			return read(connection.getInputStream());
		} finally {
			// Runs even when reading throws.
			connection.disconnect();
		}
	}

	/**
	 * Posts vars as form fields (null values are left out); returns the body, or "" on failure.
	 */
	public static String getPostRequest(String url, HashMap<String, String> vars) {
		return getPostRequest(url, vars, null);
	}

	/**
	 * Posts vars as form fields with the given request headers; returns the body, also of an
	 * error answer, or "" when there is none.
	 */
	public static String getPostRequest(String url, HashMap<String, String> vars, HashMap<String, String> headers) {
		try {
			StringBuilder form = new StringBuilder();
			// Entries with a null value are skipped. Keys and values are form-encoded as UTF-8, so
			// "a b" becomes "a+b".
			for (Map.Entry<String, String> var : vars.entrySet()) {
				if (var.getValue() != null) {
					// Puts '&' only between fields, never before the first.
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(var.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(var.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection connection = open(url, headers);
			try {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				// Status 400 and above reads the error stream, so the body of an error answer is
				// still returned.
				InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
				// getErrorStream gives null when an error answer has no body.
				return in != null ? read(in) : "";
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// Any I/O failure, a timeout included, is logged and turned into "".
			Log.e(TAG, "POST " + url + " failed: " + e);
			return "";
		}
	}

	private static HttpURLConnection open(String url, HashMap<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		// Set before the caller's headers, so a User-Agent entry in headers replaces it.
		connection.setRequestProperty("User-Agent", Const.userAgent);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return connection;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IO.copy(in, out);
		// The body is decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}
}
