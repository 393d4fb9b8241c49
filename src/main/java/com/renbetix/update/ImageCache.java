package com.renbetix.update;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告图的缓存
 * 
 */
public final class ImageCache {
	/**
	 * 缓存文件名
	 */
	public String fileName;
	
	/**
	 * 加载的图片
	 */
	public Drawable bitmap;

	private final String baseUrl;
	
	private String imageUrl;
	
	public ImageCache(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public static void removeStaleFiles() {
		Map<String, Integer> names = new HashMap<String, Integer>();
		for (int i = 0; i < PromoManager.games.size(); i++) {
			AdInfo ai = PromoManager.games.get(i);
			names.put(ai.iconCache.fileName, 1);
			names.put(ai.bannerCache.fileName, 1);
		}
		
		String[] files = UnionAd.activity.fileList();
		for (String file : files) {
			if (file.startsWith("winwin.union_") && !names.containsKey(file))
				UnionAd.activity.deleteFile(file);
		}
	}
	
	public final void setUrl(String path) {
		if (TextUtils.isEmpty(path)) return;
		
		// 图片url地址
		imageUrl = (path.startsWith("http") ? "" : baseUrl) + path;
		// 本地缓存文件名
		fileName = String.format("%s%s", "winwin.union_", AppUtils.md5(imageUrl));
	}

	public final void load() {
		if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(fileName))
			return;
		
		loadBitmap();
		if (bitmap == null || ((BitmapDrawable)bitmap).getBitmap() == null) {
			UnionAd.activity.getFileStreamPath(fileName).delete();
			loadBitmap();
		}
	}

	private void loadBitmap() {
		File f = UnionAd.activity.getFileStreamPath(fileName);
		boolean exist = f.exists();
		if (exist && f.length() == 0) exist = false;
		if (!exist) {
			InputStream is = AppUtils.openStream(imageUrl);
			if (is != null) {
				FileOutputStream os = null;
				boolean isError = false;
				try {
					os = UnionAd.activity.openFileOutput(fileName, Context.MODE_PRIVATE);

					int ch;
					while ((ch = is.read()) != -1)
						os.write(ch);
				}
				catch (final Exception e) {
					isError = true;
					e.printStackTrace(System.err);
				}
				finally {
					if (is != null)
						try {
							is.close();
						}
						catch (final IOException e) {
							e.printStackTrace(System.err);
						}
					if (os != null)
						try {
							os.close();
						}
						catch (final IOException e) {
							e.printStackTrace(System.err);
						}
				}

				if (isError || f.exists() && f.length() == 0)
					f.delete();
			}
		}

		try {
			InputStream is = UnionAd.activity.openFileInput(fileName);
			bitmap = new BitmapDrawable(is);
			is.close();
		}
		catch (final Exception e) {
			e.printStackTrace(System.err);
		}
	}

}
