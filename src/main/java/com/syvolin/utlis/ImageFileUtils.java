/*
 * Turns an image file into a smaller JPEG on disk and returns the saved path. getImageByPath reads
 * the image size, decodes a downsampled bitmap, then hands it to compressImage. compressImage
 * re-encodes the bitmap until it is at most 300 KB and picks a folder through existSDCard. It
 * writes to shared storage if mounted, otherwise under SYSTEM_PATH. Any failure yields the empty
 * string.
 */
package com.syvolin.utlis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {
	private static final String SYSTEM_PATH;
	/**
	 * Byte limit for the saved JPEG: 300 * 1024 = 307200.
	 */
	private static final int imageMaxSize = 300 * 1024;
	private static final String PACKAGE_NAME = "com.syvolin.view";

	static {
		// getDataDirectory() gives "/data", so this becomes "/data/data/com.syvolin.view/CYHL/".
		SYSTEM_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath()
				+ "/" + PACKAGE_NAME + "/CYHL/";
	}

	/**
	 * 实现本地图片的压缩
	 * 
	 * @param srcPath
	 * @return
	 */
	public static String getImageByPath(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		// The divisor applies to the longer side. For 3264x2448, w>=h and w>800, so be =
		// (int)(3264/800) = 4, giving about 816x612.
		int be = 1;
		if(w>=h&&w>hh){
			be = (int)(newOpts.outWidth/hh);
		}else if (w<h&&h>hh) {
			be = (int)(newOpts.outHeight/hh);
		}
		if (be<=0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		// If the file can't be decoded this returns null, and compressImage then returns "".
		Bitmap srcBitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(srcBitmap);
	}

	/**
	 * 图片压缩
	 * 
	 * @param image
	 * @return
	 */
	private static String compressImage(Bitmap image) {
		String result_PHOTO = "";
		try {
			if (image != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				int quality = 100;
				// The first loop pass encodes at 100 again, then at 95, 90 and so on, until the
				// bytes fit.
				while (baos.toByteArray().length > imageMaxSize) {
					baos.reset();// 清空baos
					image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality%压缩，把压缩后的数据存放到baos中
					quality -= 5;// 每次都减少5
				}
				// Frees the pixels, so the caller's bitmap must not be used after this call.
				image.recycle();
				// Named by the current millisecond. Two saves in the same millisecond reuse a
				// name, and FileOutputStream overwrites the earlier file.
				String name = System.currentTimeMillis() + ".jpg";
				File photo = null;
				FileOutputStream fileOutputstream = null;
				// Must run before opening the file because it creates the target folder. Without
				// that folder the open throws FileNotFoundException and the result is "".
				boolean hasSDCard = existSDCard();
				if (hasSDCard) {
					result_PHOTO = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).getPath()
							+ "/CYHL/" + name;
					photo = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES).getPath()
							+ "/CYHL/", name);
				} else {
					result_PHOTO = SYSTEM_PATH + name;
					photo = new File(SYSTEM_PATH, name);
				}
				fileOutputstream = new FileOutputStream(photo);
				if (baos != null) {
					fileOutputstream.write(baos.toByteArray());
				}
				fileOutputstream.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			result_PHOTO = "";
		} catch (IOException e2) {
			e2.printStackTrace();
			result_PHOTO = "";
		}
		// Empty string when image is null or can't be saved; otherwise the path chosen above.
		return result_PHOTO;
	}

	/**
	 * 这个函数会根据当前状态做下面三件事情 1、存SD卡,创建文件夹 2、存系统内存,获取文件夹路径 3、直接返回是否有SD卡
	 * 
	 * @return
	 */
	private static boolean existSDCard() {
		// Checks mounted external storage and makes sure the matching folder exists. The mkdirs
		// result is ignored, so a failed create only shows up later when the file is opened.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File baseDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "CYHL");
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
			return true;
		} else {
			File baseDir = new File(SYSTEM_PATH);
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}
			return false;
		}
	}
}
