/*
 * Keeps decoded bitmaps and raw gif bytes in two separate size-bounded LRU caches inside one
 * lazily created singleton, keyed by download file path. Both caches count their size in bytes and
 * together use up to an eighth of the maximum heap.
 */
package com.cyrovio.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 素材的内存缓存：以下载文件路径为键，静态图存 Bitmap，gif 存原始字节
 */
public class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, Bitmap> bitmaps;
	private final LruCache<String, byte[]> bytes;

	private ImageCache() {
		// Example: a 256 MB heap limit gives 32 MB, split into 16 MB for bitmaps and 16 MB for
		// bytes; the cap keeps the value within int range.
		int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		bitmaps = new LruCache<String, Bitmap>(max / 2) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counting bitmaps by their byte size makes the limit a memory budget instead of
				// an entry count.
				return value.getByteCount();
			}
		};
		bytes = new LruCache<String, byte[]>(max / 2) {
			@Override
			protected int sizeOf(String key, byte[] value) {
				return value.length;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String key) {
		return bitmaps.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap);
	}

	public byte[] getBytes(String key) {
		return bytes.get(key);
	}

	public void putBytes(String key, byte[] data) {
		// LruCache rejects null values, so null data is skipped rather than stored.
		if (data != null) {
			bytes.put(key, data);
		}
	}
}
