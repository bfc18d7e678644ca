package in.qualerix.internet;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HttpParser {
	String textResult = "";
	Integer statusCode = 0;

	/*
	 * Returns a JSON object from the result obtained from server.
	 */
	public JSONObject getJSONObj() {
		// try parse the string to JSONObject
		JSONObject jObj = new JSONObject();
		try {
			jObj = new JSONObject(textResult);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing object data " + e.toString());
		}
		return jObj;
	}
	
	/*
	 * Returns a JSON array from the result obtained from server.
	 */
	
	public JSONArray getJSONArr() {
		// try parse the string to JSONArray
		JSONArray jArr = new JSONArray();
		try {
			jArr = new JSONArray(textResult);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing array data " + e.toString());
		}
		return jArr;
	}


	/*
	 * Returns the text result obtained from server.
	 */

	public String getTextResult() {
		return textResult;
	}
	
	/*
	 * Returns the Status code of the http call
	 */
	
	public Integer getStatusCode() {
		return statusCode;
	}

	/*
	 * Makes an http request
	 */

	public HttpParser baseHttpRequest(String url, String method, List<NameValuePair> request_params, List<NameValuePair> header_params, StringEntity entity) {

		DefaultHttpClient httpClient = new DefaultHttpClient(getHttpParams());
		HttpEntity httpEntity = null;
		HttpResponse httpResponse = null;

		// Checking http request method type
		try {
			if (method == "POST") {
				HttpPost httpPost = new HttpPost(url);

				// Set header parameters
				if (header_params != null && header_params.size() > 0) {
					for (int i = 0; i < header_params.size(); i++) {
						httpPost.setHeader(header_params.get(i).getName(), header_params.get(i).getValue());
					}
				}

				if(entity!=null){
					httpPost.setEntity(entity);
				} else if (request_params != null) {
					// adding post params
					httpPost.setEntity(new UrlEncodedFormEntity(request_params));
				}
				

				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

			} else if (method == "GET") {
				// request method is GET
				// appending params to url
				if (request_params != null) {
					String paramString = URLEncodedUtils.format(request_params, "utf-8");
					url += "?" + paramString;
				}
				HttpGet httpGet = new HttpGet(url);

				// Set header parameters
				if (header_params != null && header_params.size() > 0) {
					for (int i = 0; i < header_params.size(); i++) {
						httpGet.setHeader(header_params.get(i).getName(), header_params.get(i).getValue());
					}
				}

				httpResponse = httpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				//And obtain it's status code
				statusCode = httpResponse.getStatusLine().getStatusCode();
			}

			// Fetching the result from httpResponse
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			if (httpEntity != null)
				httpEntity.writeTo(bytesOut);
			textResult = new String(bytesOut.toByteArray());
			statusCode=httpResponse.getStatusLine().getStatusCode();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return this;

	}

	/*
	 * Makes a get or post Http call
	 */
	public HttpParser makeHttpRequest(String url, String method, List<NameValuePair> request_params, List<NameValuePair> header_params) {

		// Creating Request Entity if Request Parameters are not Null
		StringEntity entity = null;
		try {
			if (request_params != null) {
				entity = new UrlEncodedFormEntity(request_params);
			}
			baseHttpRequest(url, method, request_params, header_params, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		return this;
	}

	/*
	 * Makes a post Json Http call
	 */
	public HttpParser makePostJsonRequest(String url, JSONObject jsonObj, List<NameValuePair> header_params) {

		// Creating JSON String Entity from jsonObj
		JSONStringer json = new JSONStringer();
		Iterator<String> itKeys;
		Log.d("DEBUG JSON", ""+jsonObj);

		try {
			json.object();
			if (jsonObj != null) {
				itKeys = jsonObj.keys();
				while (itKeys.hasNext()) {
					String k = itKeys.next();
					json.key(k).value(jsonObj.get(k));
				}
			}
			json.endObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			StringEntity entity = new StringEntity(json.toString());
			entity.setContentType("application/json");
			entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
			baseHttpRequest(url, "POST", null, header_params,entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return this;
	}
	
	private HttpParams getHttpParams() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, HttpUtils.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, HttpUtils.SOCKET_TIMEOUT);
		return httpParameters;
	}
}
