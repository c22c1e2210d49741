// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.image.load;

import java.net.URL;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 一次图片加载：网址（或本地文件路径）、显示它的ImageView、要求的尺寸。
 * context是发起加载的对象（Activity、Context或列表），所在Activity结束后不再显示
 */
public class XtomImageTask {
	protected ImageView imageView;
	private String path;
	private boolean local;
	private Object context;
	private Size size;

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, context, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this.imageView = imageView;
		this.path = url == null ? null : url.toString();
		this.context = context;
		this.size = size;
	}

	/** 本地图片文件 */
	public XtomImageTask(ImageView imageView, String path, Object context, Size size) {
		this(imageView, (URL) null, context, size);
		this.path = path;
		this.local = true;
	}

	/** 图片取到后在主线程调用：显示到imageView */
	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** setBitmap之后在主线程调用 */
	public void success() {
	}

	public String getPath() {
		return path;
	}

	public boolean isLocal() {
		return local;
	}

	public Object getContext() {
		return context;
	}

	public Size getSize() {
		return size;
	}

	public ImageView getImageView() {
		return imageView;
	}

	/** 缓存键：地址加尺寸 */
	String getKey() {
		return size == null ? path : path + "#" + size.width + "x" + size.height;
	}

	/** 要求的图片尺寸（像素） */
	public static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
