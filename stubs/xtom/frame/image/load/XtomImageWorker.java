// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.image.load;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomLogger;

/**
 * 异步图片加载：后台线程取图（HTTP或本地文件）、按要求尺寸解码，主线程显示；内存缓存。
 * XtomConfig.IMAGELOAD_ONLYWIFI为true且不在wifi下时不取网络图片。失败时ImageView保持原图
 */
public class XtomImageWorker {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个ImageView最后一次请求的任务，列表复用视图时旧结果不再显示 */
	private static final Map<ImageView, XtomImageTask> LATEST = new WeakHashMap<ImageView, XtomImageTask>();

	private Context context;

	public XtomImageWorker(Context context) {
		this.context = context;
	}

	public void loadImage(final XtomImageTask task) {
		if (task.getPath() == null || task.getImageView() == null)
			return;
		synchronized (LATEST) {
			LATEST.put(task.getImageView(), task);
		}
		Bitmap cached = CACHE.get(task.getKey());
		if (cached != null) {
			show(task, cached);
			return;
		}
		if (!task.isLocal() && XtomConfig.IMAGELOAD_ONLYWIFI && !isWifi())
			return;
		final int[] bounds = bounds(task);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(task, bounds[0], bounds[1]);
				if (bitmap == null)
					return;
				CACHE.put(task.getKey(), bitmap);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						show(task, bitmap);
					}
				});
			}
		});
	}

	private void show(XtomImageTask task, Bitmap bitmap) {
		synchronized (LATEST) {
			if (LATEST.get(task.getImageView()) != task)
				return;
			LATEST.remove(task.getImageView());
		}
		Object owner = task.getContext();
		if (owner instanceof Activity && ((Activity) owner).isFinishing())
			return;
		task.setBitmap(bitmap);
		task.success();
	}

	/** 解码尺寸：任务给定的，否则屏幕大小 */
	private int[] bounds(XtomImageTask task) {
		if (task.getSize() != null)
			return new int[] { task.getSize().width, task.getSize().height };
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	private static Bitmap fetch(XtomImageTask task, int width, int height) {
		try {
			if (task.isLocal())
				return XtomImageUtil.decode(task.getPath(), width, height);
			HttpURLConnection conn = (HttpURLConnection) new URL(task.getPath()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = XtomImageUtil.sampleSize(options.outWidth, options.outHeight,
					width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			XtomLogger.w("XtomImageWorker", "图片加载失败 " + task.getPath() + ": " + e);
			return null;
		}
	}

	private boolean isWifi() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
