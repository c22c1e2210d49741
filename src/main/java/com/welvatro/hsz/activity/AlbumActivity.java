/*
 * Multi-select image picker: once the read-images permission is granted, it lists image file paths
 * from the media store, newest first, in a grid. Tapping toggles a path in an ordered selection,
 * refusing new picks once limitCount is reached. The done button returns the selection as the
 * "images" string list with RESULT_OK. The grid adapter reads the same images and selects lists,
 * so each change is followed by a notify.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 相册多选：列出媒体库中的图片，最多选limitCount张，以"images"返回所选图片的文件路径
 */
public class AlbumActivity extends BaseActivity {
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST = 1;

	private ImageButton left;
	private Button right;
	private TextView title;
	private GridView gridView;
	private TextView text_empty;

	/**
	 * Maximum number of picks, from the "limitCount" extra, defaulting to 1.
	 */
	private int limitCount;
	private ArrayList<String> images = new ArrayList<String>();
	/** 已选的，按选择的先后 */
	private ArrayList<String> selects = new ArrayList<String>();
	private ImageAdapter adapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		// API 33 and above ask for READ_MEDIA_IMAGES, older ones for READ_EXTERNAL_STORAGE; below
		// API 23 the permission is granted at install, so images load at once.
		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { permission }, PERMISSION_REQUEST);
		else
			loadImages();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode != PERMISSION_REQUEST)
			return;
		// An empty result array, as when the request is interrupted, counts as a denial, which
		// shows the message in the empty text view.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			text_empty.setText("没有读取相册的权限");
			text_empty.setVisibility(View.VISIBLE);
		}
	}

	/** 媒体库中的图片，新的在前 */
	private void loadImages() {
		// Cleared first so a repeated load does not duplicate entries.
		images.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves the grid empty; the cursor is closed in finally even if reading a
		// row throws.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows with no path are skipped.
					if (!isNull(path))
						images.add(path);
				}
			} finally {
				cursor.close();
			}
		}
		text_empty.setVisibility(images.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void getExras() {
		limitCount = mIntent.getIntExtra("limitCount", 1);
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		gridView = (GridView) findViewById(R.id.gridview);
		text_empty = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void setListener() {
		title.setText("相册");
		showCount();
		gridView.setAdapter(adapter);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// A selected path can always be deselected, even at the limit; e.g. with limit 3
				// and 3 picked, tapping a fourth shows the toast, while tapping a picked one drops
				// the count to 2.
				if (selects.contains(path)) {
					selects.remove(path);
				} else if (selects.size() >= limitCount) {
					XtomToastUtil.showShortToast(mContext, "最多只能选择" + limitCount + "张图片");
					return;
				} else {
					selects.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done with nothing selected shows a dialog instead of returning.
				if (selects.size() == 0) {
					showTextDialog("请选择图片");
					return;
				}
				Intent it = new Intent();
				// selects keeps tap order, so the caller receives the paths in the order they were
				// picked.
				it.putStringArrayListExtra("images", selects);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	private void showCount() {
		// Label such as 完成(2/3): picked count over the limit.
		right.setText("完成(" + selects.size() + "/" + limitCount + ")");
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_album, null);
			ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
			ImageView check = (ImageView) convertView.findViewById(R.id.imageview_0);
			String path = images.get(position);
			// The placeholder is set before the asynchronous load so a recycled cell does not show
			// its previous picture; thumbnails are requested at 200 by 200.
			image.setImageResource(R.drawable.default_image);
			imageWorker.loadImage(new XtomImageTask(image, path, mContext,
					new XtomImageTask.Size(200, 200)));
			// The check mark reflects whether this path is in the current selection.
			check.setImageResource(selects.contains(path) ? R.drawable.bt_select_s
					: R.drawable.bt_select_n);
			return convertView;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
