// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork.view;

import java.net.MalformedURLException;
import java.net.URL;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 全屏黑底看大图，盖在rootView所在窗口上；点一下关闭
 */
public class ShowLargeImageView {
	private Activity activity;
	private View rootView;
	private PopupWindow window;
	private ImageView imageView;
	private ProgressBar progressBar;

	public ShowLargeImageView(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		FrameLayout frame = new FrameLayout(activity);
		frame.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(activity) {
			@Override
			public void setImageBitmap(android.graphics.Bitmap bm) {
				super.setImageBitmap(bm);
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}
		};
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(activity);
		frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		window = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	}

	public void show() {
		window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		window.dismiss();
	}

	/** 加载并显示大图 */
	public void setImageURL(String url) {
		try {
			new XtomImageWorker(activity).loadImage(new XtomImageTask(imageView, new URL(url),
					activity));
		} catch (MalformedURLException e) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
