/*
 * Manages the picked images of a publish screen. A click on the add cell opens the album-or-camera
 * chooser, and the host forwards results here. A background task then copies and compresses the
 * image, and on the UI thread the result is added to paths and shown as a thumbnail placed before
 * the add cell. Uploading is a later, separate phase: startUpload snapshots paths into a queue,
 * and each uploadNext call sends one file.
 */
package com.welvatro.hsz.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hsz.BaseActivity;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 发布界面的图片：点添加格从相册或拍照取图，压缩到临时目录，缩略图排在添加格前面。
 * 界面的onActivityResult先交给onActivityResult处理
 */
public class ImagePickHelper {
	/**
	 * Request codes given to HemaImageWay. onActivityResult claims only these two, so the host's
	 * own request codes must differ from them.
	 */
	private static final int ALBUM = 31;
	private static final int CAMERA = 32;

	private BaseActivity activity;
	private LinearLayout container;
	private View addView;
	private int max;
	private HemaImageWay imageWay;
	/**
	 * Compressed files in pick order. uploads is a separate queue, so draining it leaves this list
	 * intact.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> uploads = new ArrayList<String>();
	private String keytype;
	private String keyid;
	/**
	 * Next sort index sent with an upload; startUpload resets it to 0.
	 */
	private int orderby = 0;

	/** container里放缩略图，addView是其中的添加格，max为最多张数 */
	public ImagePickHelper(BaseActivity activity, LinearLayout container, View addView, int max) {
		this.activity = activity;
		this.container = container;
		this.addView = addView;
		this.max = max;
		imageWay = new HemaImageWay(activity, ALBUM, CAMERA);
		addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts only images already compressed and added.
				if (paths.size() >= ImagePickHelper.this.max)
					ImagePickHelper.this.activity.showTextDialog("最多上传" + ImagePickHelper.this.max + "张图片");
				else
					imageWay.show();
			}
		});
	}

	/** 压缩好的图片文件 */
	public ArrayList<String> getPaths() {
		return paths;
	}

	/** 记录建好后，选好的图片要逐张上传到它（keytype、keyid）上 */
	public void startUpload(String keytype, String keyid) {
		this.keytype = keytype;
		this.keyid = keyid;
		uploads.clear();
		uploads.addAll(paths);
		orderby = 0;
	}

	/** 上传下一张并返回true；都传完了返回false */
	public boolean uploadNext(String token) {
		// Also returns false when startUpload was never called, since the queue starts empty.
		// Example: after startUpload with three paths, the calls send orderby "0", "1", "2", and
		// the fourth call returns false.
		if (uploads.size() == 0)
			return false;
		String path = uploads.remove(0);
		activity.getNetWorker().fileUpload(token, keytype, keyid, "0", String.valueOf(orderby++), "无", path);
		return true;
	}

	/** 是取图的结果时处理并返回true */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != ALBUM && requestCode != CAMERA)
			return false;
		// A cancelled pick is still reported as handled; nothing is added.
		if (resultCode != Activity.RESULT_OK)
			return true;
		// Camera results carry a file path from imageWay, and album results carry a Uri. The task
		// gets one of the two, with null in the other slot.
		if (requestCode == CAMERA)
			new CompressTask().execute(null, imageWay.getCameraImage());
		else if (data != null && data.getData() != null)
			new CompressTask().execute(data.getData(), null);
		return true;
	}

	/** 相册给的地址是文件时直接用，否则把内容复制到临时文件 */
	private String localPath(Uri uri) throws IOException {
		// Other schemes are read through the ContentResolver. An IOException here, including one
		// from openInputStream, ends as the compression-failed dialog.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return uri.getPath();
		File file = new File(XtomFileUtil.getTempFileDir(activity), XtomBaseUtil.getFileName() + ".img");
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null)
			throw new IOException("无法读取图片");
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
		return file.getAbsolutePath();
	}

	private class CompressTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			activity.showProgressDialog("正在压缩图片");
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				String path = params[0] != null ? localPath((Uri) params[0]) : (String) params[1];
				return XtomImageUtil.compressPictureWithSaveDir(path, 640, 640, 100,
						XtomFileUtil.getTempFileDir(activity), activity);
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String path) {
			activity.cancelProgressDialog();
			if (path == null) {
				activity.showTextDialog("图片压缩失败");
				return;
			}
			paths.add(path);
			ImageView image = new ImageView(activity);
			// Thumbnails copy the add cell's width when it is a positive fixed size, otherwise
			// 70dp. At density 2.0 that is a 140px square with a 16px right margin.
			int size = addView.getLayoutParams() != null && addView.getLayoutParams().width > 0
					? addView.getLayoutParams().width : (int) (70 * activity.getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = (int) (8 * activity.getResources().getDisplayMetrics().density);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Inserting at the add cell's index keeps the add cell last after every new thumbnail.
			container.addView(image, container.indexOfChild(addView));
			activity.imageWorker.loadImage(new XtomImageTask(image, path, activity,
					new XtomImageTask.Size(size, size)));
			if (paths.size() >= max)
				addView.setVisibility(View.GONE);
		}
	}
}
