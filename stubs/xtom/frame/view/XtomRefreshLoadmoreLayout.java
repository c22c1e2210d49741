// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器：包住一个内容视图（通常是列表）。
 * 内容已在顶部时下拉、已在底部时上拉，超过一定距离松手即回调OnStartListener；
 * 顶部、底部各有一行提示文字浮在内容上
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loadmoring;

	private TextView header;
	private TextView footer;
	private int touchSlop;
	private float downY;
	/** 1 下拉中，-1 上拉中，0 未拖动 */
	private int dragging;

	public XtomRefreshLoadmoreLayout(Context context) {
		this(context, null);
	}

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = indicator(Gravity.TOP);
		footer = indicator(Gravity.BOTTOM);
	}

	private TextView indicator(int gravity) {
		TextView view = new TextView(getContext());
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
		view.setBackgroundColor(0xEEF2F2F2);
		view.setVisibility(GONE);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, gravity));
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(header);
		addView(footer);
	}

	/** 内容视图：第一个子视图 */
	private View content() {
		View child = getChildAt(0);
		return child == header || child == footer ? null : child;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public boolean isRefreshable() {
		return refreshable;
	}

	public boolean isLoadmoreable() {
		return loadmoreable;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadmoring() {
		return loadmoring;
	}

	/** 开始刷新（下拉松手时调用）：回调onStartRefresh */
	public void startRefresh() {
		if (refreshing || loadmoring || !refreshable)
			return;
		refreshing = true;
		showText(header, "正在刷新...");
		if (onStartListener != null)
			onStartListener.onStartRefresh(this);
	}

	/** 开始加载更多（上拉松手时调用）：回调onStartLoadmore */
	public void startLoadmore() {
		if (refreshing || loadmoring || !loadmoreable)
			return;
		loadmoring = true;
		showText(footer, "正在加载...");
		if (onStartListener != null)
			onStartListener.onStartLoadmore(this);
	}

	/** 结束刷新 */
	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/** 结束加载更多 */
	public void stopLoadmore() {
		loadmoring = false;
		footer.setVisibility(GONE);
	}

	/** 显示一条提示，过一会儿消失 */
	protected void flash(final boolean top, String text) {
		final TextView view = top ? header : footer;
		showText(view, text);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((top ? !refreshing : !loadmoring) && dragging == 0)
					view.setVisibility(GONE);
			}
		}, 800);
	}

	private void showText(TextView view, String text) {
		view.setText(text);
		view.setVisibility(VISIBLE);
		view.bringToFront();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = direction(ev.getY() - downY);
			return dragging != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		View content = content();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = 0;
			return refreshable || loadmoreable;
		case MotionEvent.ACTION_MOVE:
			if (dragging == 0)
				dragging = direction(dy);
			if (dragging != 0) {
				boolean enough = Math.abs(dy) > threshold();
				if (dragging > 0)
					showText(header, enough ? "松开刷新" : "下拉刷新");
				else
					showText(footer, enough ? "松开加载更多" : "上拉加载更多");
				if (content != null)
					content.setTranslationY(dy / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (content != null)
				content.setTranslationY(0);
			int was = dragging;
			dragging = 0;
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(dy) > threshold();
			if (was > 0 && release)
				startRefresh();
			else if (was < 0 && release)
				startLoadmore();
			else {
				if (!refreshing)
					header.setVisibility(GONE);
				if (!loadmoring)
					footer.setVisibility(GONE);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 拖动方向：内容在顶部时下拉为1，在底部时上拉为-1 */
	private int direction(float dy) {
		if (refreshing || loadmoring || Math.abs(dy) < touchSlop)
			return 0;
		View content = content();
		if (dy > 0 && refreshable && (content == null || !content.canScrollVertically(-1)))
			return 1;
		if (dy < 0 && loadmoreable && (content == null || !content.canScrollVertically(1)))
			return -1;
		return 0;
	}

	private float threshold() {
		return 60 * getResources().getDisplayMetrics().density;
	}

	/** 刷新、加载更多开始时的回调 */
	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
