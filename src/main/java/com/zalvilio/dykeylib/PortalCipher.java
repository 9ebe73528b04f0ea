package com.zalvilio.dykeylib;

import android.content.Context;

/**
 * The portal packages' cipher, over the DyKey library: the key lives in the app's files folder,
 * Algo-ID and key ID come from it, and the portal's key updates replace it.
 */
public class PortalCipher {
	private Context context;
	private String keyDir = null;
	private String user = "";
	private String algoId = "";
	private String keyId = "";

	public void setContext(Context context) {
		this.context = context;
	}

	/** the key folder of this context is set */
	public boolean isInitial() {
		return keyDir != null && keyDir.equals(context.getFilesDir().getPath());
	}

	public int zsmInitial() {
		String dir = context.getFilesDir().getPath();
		int ret = DykeyJNILib.dyKeySetDir(dir);
		if (ret == 0) {
			keyDir = dir;
		}
		return ret;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/** reads the current algorithm and key IDs */
	public int getZsmInfo() {
		DyKeyInfo info = DykeyJNILib.dyKeyInfo("");
		algoId = info.algoID;
		keyId = info.keyID;
		return info.ret;
	}

	/** null when it can't */
	public byte[] zsmEncrypt(byte[] plain) {
		DyKeyCodeInfo info = DykeyJNILib.dyKeyCode(new String(plain), keyId);
		if (info.ret != 0) {
			return null;
		}
		return info.strOut.getBytes();
	}

	public byte[] zsmDecrypt(byte[] cipher) {
		DyKeyDecodeInfo info = DykeyJNILib.dyKeyDecode(new String(cipher).trim(), keyId);
		if (info.ret != 0) {
			return null;
		}
		return info.strOut.getBytes();
	}

	/** takes the new key material of the portal's answer 13/200 */
	public int zsmUpdate(byte[] material) {
		DyKeyInfo info = DykeyJNILib.dyKeyInfo(new String(material).trim());
		algoId = info.algoID;
		keyId = info.keyID;
		return info.ret;
	}

	public String getAlgoId() {
		return algoId;
	}
}
