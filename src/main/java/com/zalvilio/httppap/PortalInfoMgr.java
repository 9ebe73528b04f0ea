package com.zalvilio.httppap;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.zalvilio.crypto.Crypto;

public class PortalInfoMgr {
	/** the local time the portal packages carry */
	public static String genLocalTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** the CDC-Checksum header: MD5 of the package as 32 lowercase hex characters */
	public static String genMD5(byte[] data) {
		return Crypto.getMD5(data);
	}
}
