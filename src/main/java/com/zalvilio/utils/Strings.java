/*
 * Converts between bytes, little-endian ints, dotted IPv4 text and hex strings, and offers small
 * string helpers for padding, UTF-8 encoding, JSON parsing and quoting SQL value lists. byte4ToInt
 * and intToByte4 are inverses, and getIP reads an int in the same low-byte-first order. The
 * methods share no state.
 */
package com.zalvilio.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:十六进制String工具类,对于字节与十六进制转换
 * </p>
 * 
 */
public class Strings {
	
	/**
	 * Returns the byte as unsigned 0 to 255: a negative byte keeps its low seven bits and gets bit
	 * 7 set, so -1 gives 255 and -128 gives 128.
	 */
	public static int byteToInt(byte a) {
	    int i = a;
	    if (i < 0) {
	        i &= 0x7F;
	        i |= 0x80;
	    }
	    return i;
	}
	
	/**
	 * Reads four bytes from start as little-endian, so {0x01,0x02,0x00,0x00} gives 513; start+3
	 * must lie inside the array.
	 */
	public static int byte4ToInt(byte[] buffer, int start) {
		int value = byteToInt(buffer[start]);
		value |= (byteToInt(buffer[start + 1]) << 8);
		value |= (byteToInt(buffer[start + 2]) << 16);
		value |= (byteToInt(buffer[start + 3]) << 24);
		return value;
	}
	
	/**
	 * Writes the least significant byte first, so byte4ToInt(intToByte4(v), 0) returns v.
	 */
	public static byte[] intToByte4(int value) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) (value & 0xFF);
		buffer[1] = (byte) ((value >> 8) & 0xFF);
		buffer[2] = (byte) ((value >> 16) & 0xFF);
		buffer[3] = (byte) ((value >> 24) & 0xFF);
		return buffer;
	}
	
	public static String getIP(int ip) {
		int a = ip & 255;
        int b = ip >> 8 & 255;
        int c = ip >> 16 & 255;
        int d = ip >> 24 & 255;
        StringBuffer s = new StringBuffer();
        s.append(a).append(".").append(b).append(".").append(c).append(".").append(d);
        return s.toString();
    }
	
	/**
	 * Maps one hex digit, in either case, to its value; any other string leaves the result at 0.
	 */
	private static byte char2Hex(String s) {
		byte b = 0;
		if (s.equals("0")) {
			b = 0x0;
		}
		else if (s.equals("1")) {
			b = 0x1;
		}
		else if (s.equals("2")) {
			b = 0x2;
		}
		else if (s.equals("3")) {
			b = 0x3;
		}
		else if (s.equals("4")) {
			b = 0x4;
		}
		else if (s.equals("5")) {
			b = 0x5;
		}
		else if (s.equals("6")) {
			b = 0x6;
		}
		else if (s.equals("7")) {
			b = 0x7;
		}
		else if (s.equals("8")) {
			b = 0x8;
		}
		else if (s.equals("9")) {
			b = 0x9;
		}
		else if (s.equalsIgnoreCase("A")) {
			b = 0xA;
		}
		else if (s.equalsIgnoreCase("B")) {
			b = 0xB;
		}
		else if (s.equalsIgnoreCase("C")) {
			b = 0xC;
		}
		else if (s.equalsIgnoreCase("D")) {
			b = 0xD;
		}
		else if (s.equalsIgnoreCase("E")) {
			b = 0xE;
		}
		else if (s.equalsIgnoreCase("F")) {
			b = 0xF;
		}
		return b;
	}
	
	/**
	 * Each pair of characters forms one byte, high digit first: "1aF0" gives 26 and 240 (stored as
	 * -16); an odd last character is dropped.
	 */
	public static byte[] hex2Bytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		
		for (int i = 0; i < bytes.length; i++) {
			String s1 = hexString.substring(i * 2, i * 2 + 1);
			String s2 = hexString.substring(i * 2 + 1, i * 2 + 2);
			bytes[i] = (byte) (char2Hex(s1) * 16 + char2Hex(s2));
		}
		return bytes;
	}
	
	/**
	 * Prepends the whole patch until the length reaches n, so pads("7", 3, "0") is "007"; a source
	 * already n long or longer comes back as is.
	 */
	public static String pads(String source, int n, String patch) {
		String result = source;
		while (result.length() < n) {
			result = patch + result;
		}
		return result;
	}
	
	public static boolean isEmpty(String s) {
		if(null == s || s.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Null or empty input gives null rather than an empty array.
	 */
	public static byte[] string2Bytes(String str) {
		
		byte[] bytes = null;
		try
		{
			if (!TextUtils.isEmpty(str))
				bytes = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Returns null and logs the parser message when body is not valid JSON.
	 */
	public static JSONObject stringToJson(String body) {
		JSONObject root = null;
		try {
			root = new JSONObject(body);
		} catch (JSONException jsonexception) {
			Log.e("getJson JSONException:", jsonexception.getMessage());
		}
		return root;
	}

	/**
	 * Removes every single quote so a value cannot close its quoted literal; null passes through
	 * unchanged.
	 */
	public static String sqlClean(String param) {
		return (param != null) ? param.replace("'", "") : param;
	} 

	/**
	 * Splits on commas and quotes each cleaned item, so "a,b'c" becomes "'a','bc'"; param must not
	 * be null.
	 */
	public static String sqlSList(String param) {
		StringBuffer list  = new StringBuffer();
		
		String[] items = param.split(",");
		
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				list.append(",");
			}
			
			list.append("'" + sqlClean(items[i]) + "'");
			
		}
		
		return list.toString();
	}
	
}
