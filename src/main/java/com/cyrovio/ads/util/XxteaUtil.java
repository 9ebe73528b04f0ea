/*
 * Encrypts a string with the XXTEA block algorithm and returns the result as lowercase hex.
 * encryptToHex encodes the source in the given charset, decodes the hex key into bytes, packs both
 * into little-endian int words with the plaintext's byte length appended as an extra word, runs
 * the encryption rounds in place and unpacks all words, length word included, back into bytes for
 * hex output. Null arguments, empty plaintext or an empty key yield null.
 */
package com.cyrovio.ads.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/** 加密算法 */
public class XxteaUtil {

	/* 字符表 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 字节数组转换成16进制字符串
	 * 
	 * @param values
	 *            字节数组
	 * @return 16进制字符串
	 */
	public static String toHexString(byte[] values) {
		// Null input gives null and an empty array gives "", so callers can tell the two apart.
		String ret = null;
		if (values == null) {
			// do noting...
		} else if (values.length == 0) {
			ret = "";
		} else {
			// Two hex characters per byte.
			StringBuilder sb = new StringBuilder(values.length + values.length);
			for (int i = 0; i < values.length; i++) {
				// The mask removes sign extension: byte -1 shifted right by 4 is still -1, and &
				// 0x0F makes it 15, so the output is "ff".
				sb.append(HEX_DIGITS[(values[i] >> 4) & 0x0F]).append(
						HEX_DIGITS[values[i] & 0x0F]);
			}
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * 16进制字符串转换成字节数组
	 * 
	 * @param sHex
	 *            16进制字符串
	 * @return 字节数组
	 */
	public static byte[] fromHexString(String sHex) {
		byte[] result = null;
		// A null or empty string returns null rather than an empty array.
		if (TextUtils.isEmpty(sHex)) {
			// do nothing...
		} else {
			char[] hex = sHex.toCharArray();
			// An odd-length string loses its last character, e.g. "abc" decodes to the single byte
			// 0xab.
			final int len = hex.length / 2;
			result = new byte[len];
			int i = 0, j = 0;
			final int b = 0xFF;
			for (; i < len; i++, j += 2) {
				result[i] = (byte) ((Character.digit(hex[j], 16) << 4 | Character
						.digit(hex[j + 1], 16)) & b);
			}
		}
		return result;
	}

	/**
	 * 加密算法
	 * 
	 * @param plaintext
	 *            源码
	 * @param key
	 *            密钥
	 * @return result
	 */
	private byte[] encrypt(byte[] plaintext, byte[] key) {
		byte[] ret = null;
		// Empty plaintext or a null key gives null, which toHexString also passes on as null.
		if (plaintext == null || plaintext.length == 0) {
		} else if (key == null) {
		} else {
			// The plaintext gets a trailing length word; the key is packed without one.
			int[] data = toIntArray(plaintext, true);
			int[] k = toIntArray(key, false);
			data = xxteaEncrypt(data, k);
			// Unpacking without length handling keeps every word, so the output length is four
			// bytes per word: 5 plaintext bytes make 2 data words plus the length word, 12 bytes,
			// 24 hex characters.
			ret = toByteArray(data, false);
		}
		return ret;
	}

	/**
	 * 转换int数组为byte数组
	 * 
	 * @param data
	 *            int[]
	 * @param withLength
	 *            末位是否为原始长度
	 * @return byte[]
	 */
	private byte[] toByteArray(int[] data, boolean withLength/* remove pading */) {
		byte[] ret = null;
		int len = data.length << 2;
		// With withLength the last word is read as the true byte count and the output is cut to
		// it; a count that is zero, negative or larger than the data gives null.
		if (withLength) {
			int n = data[data.length - 1];
			if (n > len || n <= 0) {
				return null;
			} else {
				len = n;
			}
		}
		ret = new byte[len];
		for (int i = 0; i < len; ++i) {
			// Little-endian unpacking: byte i comes from word i/4, shifted right by 8 times i%4.
			ret[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}
		return ret;
	}

	/**
	 * 转换byte数组为int数组
	 * 
	 * @param src
	 *            byte[]
	 * @param withPadding
	 *            是否包括填充的Length
	 * @return int[]
	 */
	private int[] toIntArray(byte[] src, boolean withPadding) {
		int[] ret = null;
		// Word count rounded up, e.g. 5 bytes need 2 words.
		int n = (src.length & 3) == 0 ? (src.length >>> 2)
				: ((src.length >>> 2) + 1);
		int length = src.length;
		ret = new int[withPadding ? n + 1 : n];
		if (withPadding) {
			// The length word sits after the data words; new int arrays start at zero, so unused
			// high bytes of the last data word are zero padding.
			ret[n] = src.length;
		}
		for (int i = 0; i < length; ++i) {
			// & 0xff keeps a negative byte from setting the word's upper bits when it is shifted
			// into place.
			ret[i >>> 2] |= (src[i] & 0xff) << ((i & 3) << 3);
		}
		return ret;
	}

	/**
	 * 加密算法:xxtea
	 * 
	 * @param v
	 *            int[]
	 * @param k
	 *            int[]
	 * @return int[]
	 */
	private int[] xxteaEncrypt(int[] v, int[] k) {
		int[] ret = null;
		int vet = v.length - 1;
		// Fewer than two words is returned unchanged; with the length word appended, non-empty
		// plaintext from encrypt always has at least two.
		if (vet < 1) {
			ret = v;
		} else {
			// Keys shorter than four words are zero-padded; words past the fourth are never read,
			// since the index (p & 3) ^ e stays within 0 to 3.
			if (k.length < 4) {
				int[] key = new int[4];
				System.arraycopy(k, 0, key, 0, k.length);
				k = key;
			}
			int z = v[vet];
			int y = v[0];
			int delta = 0x9e3779b9;
			// The round count falls as the data grows, e.g. 3 words give 6 + 52 / 3 = 23 rounds.
			int q = (52 / (vet + 1)) + 6;
			int e = 0;
			int p = 0;
			for (int sum = 0; q-- > 0;) {
				sum += delta;
				// Bits 2 and 3 of the running sum select, together with p, which key word mixes
				// into each step.
				e = (sum >>> 2) & 3;
				for (p = 0; p < vet; p++) {
					y = v[p + 1];
					// Each word is updated in place from its updated left neighbour z and its
					// not-yet-updated right neighbour y.
					z = v[p] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)))
							^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
				}
				y = v[0];
				// The last word wraps around to use v[0] as its right neighbour; p equals vet
				// after the inner loop, so its key index follows from vet.
				z = v[vet] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)))
						^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
			}
			ret = v;
		}
		return ret;
	}

	/**
	 * 加密算法
	 * 
	 * @param source
	 *            源码
	 * @param charset
	 *            编码格式
	 * @param key
	 *            密钥
	 * @return result
	 * @throws UnsupportedEncodingException
	 */
	public String encryptToHex(String source, String charset, String key)
			throws UnsupportedEncodingException {
		String ret = null;
		// Any null argument returns null without encrypting.
		if (source == null || charset == null || key == null) {
			// do nothing...
		} else {
			byte[] encrySrc = null;
			// An unknown charset name throws UnsupportedEncodingException to the caller.
			byte[] srcBytes = source.getBytes(charset);
			byte[] keyBytes = fromHexString(key);
			encrySrc = encrypt(srcBytes, keyBytes);
			ret = toHexString(encrySrc);
		}
		return ret;
	}
}
