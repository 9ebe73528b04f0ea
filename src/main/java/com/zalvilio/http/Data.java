/*
 * Builds request bodies for several HTTP calls, as JSON strings, parameter maps or URL-encoded
 * query strings. Most builders stamp the request with the current time in milliseconds and sign
 * it. To sign, they concatenate chosen fields, the timestamp and Constant.secret, take the MD5 of
 * the platform-default bytes, uppercase it and store it as "authenticator". The class keeps no
 * state, so each call stands alone and gets a fresh timestamp. The JSON builders catch
 * JSONException and return null, except useRedtimeRequest, which returns an empty string.
 */
package com.zalvilio.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.zalvilio.crypto.Crypto;
import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {

	/**
	 * Signs only schoolid, timestamp and secret, so username is sent but not covered by the
	 * authenticator.
	 */
	public String isVerificatecodeRequest(String username, String schoolid)
	{
		JSONObject json = new JSONObject();
		
		// Captured once so the JSON field and the signed string carry exactly the same value.
		String timestamp = System.currentTimeMillis() + "";
		
		try
		{
			json.put("schoolid", schoolid);
			json.put("username", username);
			json.put("timestamp", timestamp);
			
			StringBuilder sb = new StringBuilder();
			
			sb.append(schoolid);
			sb.append(timestamp);
			sb.append(Constant.secret);
			// Example: schoolid "S1" and timestamp "123" hash the string "S1123" followed by the
			// secret.
			json.put("authenticator", Crypto.getMD5(sb.toString().getBytes()).toUpperCase());

		}
		catch (JSONException e)
		{
			e.printStackTrace();

			return null;
		}

		return json.toString();
	}
	
	/**
	 * The authenticator argument is never sent as is; it only feeds the signature, after clientip,
	 * nasip, mac and timestamp, and before the secret.
	 */
	public String loginRequest(Context context,String clientip, 
			String nasip, 
			String username,
			String password, 
			String verificationcode, 
			String authenticator)
	{
		JSONObject json = new JSONObject();
		
		String timestamp = System.currentTimeMillis() + "";
		
		try
		{
			json.put("username", username);
			json.put("password", password);
			json.put("clientip", clientip);
			json.put("nasip", nasip);
			// The MAC is read once and reused so the sent value and the signed value cannot
			// differ.
			String mac = Tools.getMacAddress(context);
			json.put("mac",mac);
			json.put("iswifi", "4070");
			json.put("verificationcode", verificationcode);
			json.put("timestamp", timestamp);
			
			StringBuilder sb = new StringBuilder();
			
			sb.append(clientip);
			sb.append(nasip);
			sb.append(mac);
			sb.append(timestamp);
			sb.append(authenticator);
			sb.append(Constant.secret);
			json.put("authenticator", Crypto.getMD5(sb.toString().getBytes()).toUpperCase());

		}
		catch (JSONException e)
		{
			e.printStackTrace();

			return null;
		}

		return json.toString();
	}
	
	/**
	 * Builds a plain form map with no timestamp or signature; Versions and ClientID come from the
	 * device, UpdateTime from the local clock.
	 */
	public Map<String, String> phoneMarketingData(Context context, 
			String cid, 
			String username)
	{

		Map<String, String> params = new HashMap<String, String>();

		params.put("Account", username);
		// A new formatter on each call uses the default locale and time zone, with second
		// precision.
		params.put("UpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		params.put("IsFirstTime", "1");
		params.put("Versions", MyTools.getAppVersionCode(context) + "");
		params.put("Language", "2052_936");
		params.put("DialUptype", "3");
		params.put("ClientID", MyTools.getIMEI(context));
		params.put("CID", cid);
		params.put("areaCode", "zs");
		// Joined without a space, so release "10" gives "android10".
		params.put("osType", "android"+ Build.VERSION.RELEASE);

		return params;
	}
	
	public String queryannouncementRequest(String schoolid)
	{
		JSONObject json = new JSONObject();

		String timestamp = System.currentTimeMillis() + "";

		try
		{
			json.put("schoolid", schoolid);
			json.put("timestamp", timestamp);

			StringBuilder sb = new StringBuilder();

			// Same signing order as the verification-code requests: schoolid, then timestamp, then
			// secret.
			sb.append(schoolid);
			sb.append(timestamp);
			sb.append(Constant.secret);
			json.put("authenticator", Crypto.getMD5(sb.toString().getBytes()).toUpperCase());
		}
		catch (JSONException e)
		{
			e.printStackTrace();

			return null;
		}

		return json.toString();
	}

	/**
	 * Unlike the other JSON builders, this returns an empty string rather than null when building
	 * fails, so callers must test for empty.
	 */
	public String useRedtimeRequest(String username, String domain)
	{
		JSONObject json = new JSONObject();

		String timestamp = System.currentTimeMillis() + "";

		try
		{
			json.put("username", username);
			json.put("domain", domain);
			json.put("timestamp", timestamp);

			StringBuilder sb = new StringBuilder();

			sb.append(username);
			sb.append(domain);
			sb.append(timestamp);
			sb.append(Constant.secret);
			json.put("authenticator", Crypto.getMD5(sb.toString().getBytes()).toUpperCase());
		}
		catch (JSONException e)
		{
			e.printStackTrace();

			return "";
		}

		return json.toString();
	}
	
	/**
	 * Same fields and signature as useRedtimeRequest but returned as a map, with no JSONException
	 * path.
	 */
	public Map<String, String> useRedtimeRequestMap(String username, String domain)
	{

		Map<String, String> params = new HashMap<String, String>();

		String timestamp = System.currentTimeMillis() + "";

		params.put("username", username);
		params.put("domain", domain);
		params.put("timestamp", timestamp);

		StringBuilder sb = new StringBuilder();

		sb.append(username);
		sb.append(domain);
		sb.append(timestamp);
		sb.append(Constant.secret);

		params.put("authenticator", Crypto.getMD5(sb.toString().getBytes()).toUpperCase());

		return params;
	}
	
	/**
	 * Returns a query string such as username=a%20b&domain=d&timestamp=123&authenticator=HASH.
	 */
	public String useRedtimeRequestUrl(String username, String domain)
	{

		String timestamp = System.currentTimeMillis() + "";

		StringBuilder sb = new StringBuilder();

		sb.append(username);
		sb.append(domain);
		sb.append(timestamp);
		sb.append(Constant.secret);

		// The hash covers the raw username and domain, not the encoded forms placed in the query.
		String authenticator = Crypto.getMD5(sb.toString().getBytes()).toUpperCase();

		StringBuffer params = new StringBuffer();
		
		// Logs the domain on every call under the CDCLogs tag.
		Logger.write("CDCLogs", "var domain = " + domain);
		
		params.append("username").append("=").append(Uri.encode(username)).append("&");
		params.append("domain").append("=").append(Uri.encode(domain)).append("&");
		// The timestamp is left unencoded since it holds only digits.
		params.append("timestamp").append("=").append(timestamp).append("&");
		params.append("authenticator").append("=").append(authenticator);

		return params.toString();
	}
	
	public String vchallengeRequest(Context context,
			String username,
			String clientip, 
			String nasip)
	{
		JSONObject json = new JSONObject();

		String timestamp = System.currentTimeMillis() + "";

		try
		{
			String version = MyTools.getAppVersionCode(context) + "";
			json.put("version", version);
			json.put("username", username);
			json.put("clientip", clientip);
			json.put("nasip", nasip);
			String mac = Tools.getMacAddress(context);
			json.put("mac", mac);
			json.put("timestamp", timestamp);

			StringBuilder sb = new StringBuilder();

			sb.append(version);
			sb.append(clientip);
			sb.append(nasip);
			sb.append(mac);
			sb.append(timestamp);
			sb.append(Constant.secret);
			json.put("authenticator", Crypto.getMD5(sb.toString().getBytes()).toUpperCase());

		}
		catch (JSONException e)
		{
			e.printStackTrace();

			return null;
		}

		return json.toString();
	}
	
	/**
	 * Same payload and signature as isVerificatecodeRequest; only the method name differs.
	 */
	public String verificatecodeRequest(String username, String schoolid)
	{
		JSONObject json = new JSONObject();

		String timestamp = System.currentTimeMillis() + "";

		try
		{
			json.put("schoolid", schoolid);
			json.put("username", username);
			json.put("timestamp", timestamp);

			StringBuilder sb = new StringBuilder();

			sb.append(schoolid);
			sb.append(timestamp);
			sb.append(Constant.secret);
			json.put("authenticator", Crypto.getMD5(sb.toString().getBytes()).toUpperCase());

		}
		catch (JSONException e)
		{
			e.printStackTrace();

			return null;
		}

		return json.toString();
	}

}
