// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

/**
 * 图片工具：压缩、旋转、圆角
 */
public class XtomImageUtil {

	/**
	 * 按拍摄方向转正、缩到不超过maxWidth×maxHeight后以JPEG(quality)存入saveDir，返回新文件路径
	 */
	public static String compressPictureWithSaveDir(String path, int maxWidth, int maxHeight,
			int quality, String saveDir, Context context) throws IOException {
		Bitmap bitmap = decode(path, maxWidth, maxHeight);
		if (bitmap == null)
			throw new IOException("无法读取图片: " + path);
		int degree = readDegree(path);
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		if (degree != 0 || scale < 1f) {
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postRotate(degree);
			Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			if (result != bitmap)
				bitmap.recycle();
			bitmap = result;
		}
		File dir = new File(saveDir);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, XtomBaseUtil.getFileName() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 按不小于所需尺寸的2的幂抽样解码；width或height不大于0时不抽样
	 */
	public static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** 抽样倍数：缩小后仍不小于所需尺寸 */
	public static int sampleSize(int outWidth, int outHeight, int width, int height) {
		int sample = 1;
		if (width <= 0 || height <= 0)
			return sample;
		while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height)
			sample *= 2;
		return sample;
	}

	private static int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 圆角图片；半径大于边长一半时为圆形
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float radius = Math.min(roundPx, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
