/*
 * Backs a grid of picked image paths plus a trailing add cell, shown while fewer than MAX images
 * are held. The add cell calls showImageWay, which subclasses route to their own screen. Tapping a
 * picture opens it full screen in a PopupWindow over rootView. A long press asks to delete the
 * picture, then removes it from the caller's list and refreshes the grid.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.PingJiaAddActivity;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 评价的图片：已选的图片加一个添加格（不足MAX张时），添加格调用界面的showImageWay。
 * 点图片在rootView上看大图，长按删除
 */
public class AddImageAdapter extends BaseAdapter {
	/** 最多张数，与相册的limitCount相同 */
	private static final int MAX = 4;

	protected Activity mContext;
	private View rootView;
	private ArrayList<String> images;
	private XtomImageWorker imageWorker;

	/** type：调用者传"1"（评价图片） */
	public AddImageAdapter(Activity mContext, View rootView, ArrayList<String> images,
			String type) {
		this.mContext = mContext;
		this.rootView = rootView;
		// Only the reference is stored, so deletions here change the caller's list, and new picks
		// the caller adds show up after notifyDataSetChanged.
		this.images = images;
		imageWorker = new XtomImageWorker(mContext);
	}

	@Override
	public int getCount() {
		// For example, 2 images give 3 cells (one is the add cell), while 4 images give 4 cells
		// and no add cell.
		return images.size() < MAX ? images.size() + 1 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return position < images.size() ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_addimage, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
		// Positions past the last image are the add cell.
		if (position >= images.size()) {
			image.setImageResource(R.drawable.img_addreply_n);
			// A recycled view may still carry an image cell's delete listener, so it is cleared.
			image.setOnLongClickListener(null);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageWay();
				}
			});
			return convertView;
		}
		final String path = images.get(position);
		// A placeholder is set first, so a recycled view does not show the old picture while the
		// 200x200 load runs.
		image.setImageResource(R.drawable.default_image);
		imageWorker.loadImage(new XtomImageTask(image, path, mContext, new XtomImageTask.Size(
				200, 200)));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLarge(path);
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(mContext).setMessage("删除这张图片？")
						.setNegativeButton("取消", null)
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// remove(path) drops the first equal path, so with duplicate paths
								// it can remove an earlier copy instead of the pressed one.
								images.remove(path);
								notifyDataSetChanged();
							}
						}).show();
				return true;
			}
		});
		return convertView;
	}

	/** 点了添加格：由界面选择图片来源（拍照或相册） */
	protected void showImageWay() {
		((PingJiaAddActivity) mContext).showImageWay();
	}

	/** 黑底全屏看大图，点一下关闭 */
	private void showLarge(String path) {
		ImageView large = new ImageView(mContext);
		large.setBackgroundColor(Color.BLACK);
		large.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Passing true makes the popup focusable, so it receives touches and the back key.
		final PopupWindow window = new PopupWindow(large, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		large.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		imageWorker.loadImage(new XtomImageTask(large, path, mContext, null));
		// rootView only supplies the window token; the image is centred on the screen.
		window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
}
