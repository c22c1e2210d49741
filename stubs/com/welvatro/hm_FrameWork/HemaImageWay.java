// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

/**
 * 取图片：相册（albumRequestCode）或拍照（cameraRequestCode）。
 * 结果回到activity的onActivityResult；拍照的图片路径由getCameraImage()给出
 */
public class HemaImageWay {
	protected Activity mContext;
	protected int albumRequestCode;
	protected int cameraRequestCode;
	/** 拍照图片文件 */
	private String imagePath;
	/** Android 7起相机写到媒体库的这个地址，取时再复制到imagePath */
	private Uri cameraUri;

	public HemaImageWay(Activity mContext, int albumRequestCode, int cameraRequestCode) {
		this.mContext = mContext;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	/** 选择相册或拍照 */
	public void show() {
		new AlertDialog.Builder(mContext).setItems(new String[] { "相册", "拍照" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0)
							album();
						else
							camera();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 打开相册，可重写 */
	public void album() {
		Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		it.setType("image/*");
		if (it.resolveActivity(mContext.getPackageManager()) == null) {
			it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
		}
		mContext.startActivityForResult(it, albumRequestCode);
	}

	/** 打开相机，照片存到临时文件 */
	public void camera() {
		imagePath = XtomFileUtil.getTempFileDir(mContext) + XtomBaseUtil.getFileName() + ".jpg";
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT < 24) {
			cameraUri = null;
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
		} else {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(imagePath).getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			cameraUri = mContext.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			it.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		}
		mContext.startActivityForResult(it, cameraRequestCode);
	}

	/**
	 * 拍照图片的文件路径
	 */
	public String getCameraImage() {
		if (cameraUri != null) {
			try {
				InputStream in = mContext.getContentResolver().openInputStream(cameraUri);
				OutputStream out = new FileOutputStream(imagePath);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				in.close();
				out.close();
				mContext.getContentResolver().delete(cameraUri, null, null);
			} catch (Exception e) {
				// 复制失败时文件不存在，调用者压缩时会报错
			}
			cameraUri = null;
		}
		return imagePath;
	}
}
