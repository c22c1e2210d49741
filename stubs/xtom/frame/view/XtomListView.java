// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 列表：替行加载图片（addTask），报告尺寸变化
 */
public class XtomListView extends ListView {
	private XtomImageWorker imageWorker;
	private XtomSizeChangedListener sizeChangedListener;

	public XtomListView(Context context) {
		super(context);
	}

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XtomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 加载第position行的第index张图片
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		if (imageWorker == null)
			imageWorker = new XtomImageWorker(getContext());
		imageWorker.loadImage(task);
	}

	public void setXtomSizeChangedListener(XtomSizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null)
			sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
	}

	public interface XtomSizeChangedListener {
		void onSizeChanged(XtomListView view, int w, int h, int oldw, int oldh);
	}
}
