/*
 * Sends HTTP requests to the payment API. Each path is built as BASE_URL + mValue + "/" + aValue.
 * sendPost posts a form with a time-based token and an already-encoded json_data payload.
 * get_JsonData builds that payload by signing the map, serializing it to JSON, Base64-encoding it
 * and passing it to Util.ckEncode. The static mSecret_key is shared: sendPost writes it and
 * encode_JsonData reads it, so a signature uses whatever secret the most recent sendPost stored.
 * if_Success reads the status field of a response body.
 */
package com.ck.android.app;

import com.ck.android.app.tools.Base64;
import com.ck.android.app.tools.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetSend {
	/**
	 * Public and mutable, so changing it repoints every request; paths are appended directly, so
	 * it must keep its trailing slash.
	 */
	public static String BASE_URL = "https://pay-api.example/v5/";
	public static String mSecret_key;
	public static String sendPost(String App_key, String Secret_key, String mValue,String aValue,
			String Json_Data,String url_back, long timeDifference, String general) {
		// Stays "0" on a non-200 status and also when execute throws, because the catches leave it
		// unchanged; callers cannot tell those two cases apart.
		String rspStr = "0";
		// Only the exact string "0" skips the network and returns the marker text; any other
		// value, including null, goes on to post.
		if("0".equals(general) ){
			rspStr = "SWITCH IS OFF";
		}else{
			
		// Saved before the request so that later encode_JsonData calls sign with this secret.
		mSecret_key = Secret_key;
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpPost httppost;
		// A non-null, non-empty url_back is URL-encoded and added as the url_to query parameter;
		// null or "" sends the bare path.
		if(!"".equals(url_back)&&url_back!=null){
			 httppost = new HttpPost(BASE_URL+mValue+"/"+aValue+"?url_to="+URLEncoder.encode(url_back));
			
		}else{
		 httppost = new HttpPost(BASE_URL+mValue+"/"+aValue);
		}

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// A new token is built on every call, so each request carries the current adjusted
			// time.
			nameValuePairs.add(new BasicNameValuePair("token", getToken(
					App_key, Secret_key, timeDifference)));
			nameValuePairs.add(new BasicNameValuePair("json_data", Json_Data));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				rspStr = EntityUtils.toString(response.getEntity());
			} else {
				rspStr = "0";
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// Runs after success and after caught failures alike, releasing the client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		}
		return rspStr;
	}

	/**
	 * Fire-and-forget GET: entries become query parameters in HashMap iteration order with
	 * URL-encoded values; errors are only printed and nothing is returned.
	 */
	public static void sendGet(String mValue,String aValue,HashMap<String, String> JSP_map) {
		 
		 String arr[] = new String[JSP_map.size()];   
		    Object[] keyArray = JSP_map.keySet().toArray();   
		    for (int i = 0; i < keyArray.length; i++) {   
		        arr[i] = keyArray[i].toString();   
		    } 
		 StringBuffer stringBuffer = new StringBuffer();
	     stringBuffer.append(BASE_URL+mValue+"/"+aValue+"?");
	     // Every pair ends with '&', and the deleteCharAt after the loop removes the last one;
	     // with an empty map it removes the '?' instead.
	     for(int i = 0; i < arr.length; i++){
	            stringBuffer.append(arr[i]+"="+URLEncoder.encode(JSP_map.get(arr[i])));
	            stringBuffer.append("&");
	        } stringBuffer.deleteCharAt(stringBuffer.length()-1);
	     
	     //解决URL中的空格问题
	     String url = stringBuffer.toString().replace(" ","%20");
	     try {  
             URL connectUrl = new URL(url);  
             HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();  
             conn.setConnectTimeout(5 * 1000);  
             conn.setUseCaches(false);  
             conn.setRequestMethod("GET");  
            
            // Reading the response code is what actually performs the request; the body is never
            // read.
            conn.getResponseCode();  
            conn.disconnect();
        } catch (MalformedURLException e) {  
             e.printStackTrace();  
        } catch (ProtocolException e) {  
             e.printStackTrace();  
        } catch (IOException e) {  
             e.printStackTrace();  
        }  
	}
	
	public static String get_JsonData(HashMap<String, String> JSP_map) {
		return encode_JsonData(JSP_map);
	}

	/**
	 * Worked example: with the clock at 1000 s and timeDifference 5, ctime is 1005, the digest
	 * input is "1005"+App_key+Secret_key, and the token is the Base64 of App_key + "." + the first
	 * 16 digest characters + ".1005".
	 */
	public static String getToken(String App_key, String Secret_key, long timeDifference) {
		long ctime = System.currentTimeMillis()/1000 + timeDifference;
		String tsStr = ctime + App_key + Secret_key;
		String md5Ret = Util.getMd5(tsStr);
		String client_session = md5Ret.substring(0, 16);
		String tokenStr = App_key + "." + client_session + "." + ctime;
		
		// getBytes uses the platform default charset, so non-ASCII keys would encode according to
		// the device setting.
		byte[] m_token_bytes = tokenStr.getBytes();
		return Base64.encode(m_token_bytes);
	}

	

	/**
	 * Signing: values are concatenated in sorted key order (keys excluded) and digested, then the
	 * digest plus mSecret_key is digested again. Example: for {b:"2", a:"1"} the input is "12",
	 * and sign = md5(md5("12") + secret). A null value is appended as "null". Because sign is put
	 * into the caller's map, a second call on the same map includes the earlier sign among the
	 * signed values.
	 */
	private static String encode_JsonData(HashMap<String, String> JSP_map) {
		String arr[] = new String[JSP_map.size()];   
	    Object[] keyArray = JSP_map.keySet().toArray();   
	    for (int i = 0; i < keyArray.length; i++) {   
	        arr[i] = keyArray[i].toString();   
	    } 
	    // Sorting makes the signed string independent of HashMap iteration order, so both sides
	    // can rebuild it.
	    Arrays.sort(arr);
		// 获得哈希
	    String json_data_final;
	    StringBuffer stringBuffer = new StringBuffer();
	     for(int i = 0; i < arr.length; i++){
	            stringBuffer.append(JSP_map.get(arr[i]));
	     }
	    String json_data_str = stringBuffer.toString();
	    String json_data_md5Ret = Util.getMd5(json_data_str);
	    String sign_domain = json_data_md5Ret+mSecret_key;
	    String sign = Util.getMd5(sign_domain);
		JSP_map.put("sign", sign);
		JSONObject userInfo_Object = new JSONObject(JSP_map);
		
		byte[] userInfo_bytes = userInfo_Object.toString().getBytes();
		
		json_data_final =Base64.encode(userInfo_bytes);
		
        return Util.ckEncode(json_data_final);
	}

	

	/**
	 * Returns true only for a body that parses as a JSON object whose status is exactly "ok";
	 * null, "", "0", "SWITCH IS OFF" and bodies without status (get throws JSONException) all give
	 * false.
	 */
	public static boolean if_Success(String return_string) {
		
		
		boolean bool = false;
		if (!"".equals(return_string) && return_string != null) {
			JSONObject json;
			try {
				json = new JSONObject(return_string);
				if ("ok".equals(json.get("status").toString())) {
					bool = true;
				}
			} catch (JSONException e) {
			}
		}
		
		return bool;
		
	}
}
