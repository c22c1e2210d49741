// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片；半径不小于边长一半时为圆形
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 圆角半径（像素） */
	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		float radius = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2f);
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
