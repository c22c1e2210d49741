/*
 * Collects a shipment order from a form, attaches compressed photos, and submits it in two stages.
 * Next validates every field, then sends deliverySave; its success yields a Delivery whose id is
 * used to upload the queued images one request at a time. Each FILE_UPLOAD success starts the next
 * upload, and once the queue is empty Fahuo2Activity opens after one second. The list images is
 * both the grid's data and the upload queue that drains, while images1 keeps every compressed path
 * so the queue can be refilled after a failure or when Fahuo2Activity returns.
 */
package com.welvatro.hsz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.FahuoImageAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.util.DateTimePickerDialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 填写物流信息
 */
public class FahuoActivity extends BaseActivity {
	private LinearLayout laydistrict1, laydistrict2, laytime1, laytime2,
			laytype;
	private TextView text_district1, text_district2, time1TextView,
			time2TextView, typeTextView, title;
	private EditText moneyEditText, goodsnameEditText, valueEditText,
			countEditText, kgEditText;
	private ImageButton left;
	private Button right, next;
	private GridView gridView;
	private ImageView districtchange;
	/**
	 * Snapshots of the form text, overwritten on each Next click and by picker results; district
	 * only serves as the temporary in the district swap.
	 */
	private String tpltype, tplid, district1, district2, district, money, time1,
			time2, type, name, value, count, kg;
	/**
	 * Pending-upload queue and the grid adapter's backing list: fileUpload removes entries as they
	 * are sent, so this empties during submission.
	 */
	public ArrayList<String> images = new ArrayList<String>();
	/**
	 * Every successfully compressed path, never drained; used to refill images and to delete the
	 * temp files.
	 */
	public ArrayList<String> images1 = new ArrayList<String>();
	private HemaImageWay imageWay;
	private FahuoImageAdapter adapter;
	private View rootView;
	private User user;
	private InputMethodManager mInputMethodManager;
	/**
	 * First Delivery object from the save response; its account id ties every image upload and the
	 * next screen to this order, so it must be set before fileUpload runs.
	 */
	private Delivery delivery_account_id;
	/**
	 * Sequence number sent with each upload: the first image goes out as 0, the second as 1, and
	 * so on.
	 */
	private int orderby = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// gridView and rootView are used below without findView being called here, so
		// super.onCreate must fill them, and the layout has to be set first.
		setContentView(R.layout.activity_fahuo);
		super.onCreate(savedInstanceState);

		init();
		// 相册请求码 1，拍照请求码 2
		imageWay = new HemaImageWay(mContext, 1, 2);
		// The adapter gets the same list object, so later adds and removals on images show after
		// notifyDataSetChanged.
		adapter = new FahuoImageAdapter(mContext, rootView, images);
		gridView.setAdapter(adapter);
	}

	private void init() {
		user = hm_lshApplication.getInstance().getUser_2();
		mInputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Opens the picker; its results come back through onActivityResult with request code 1 or 2.
	 */
	public void showImageWay() {
		imageWay.show();
	}

	@Override
	protected void onDestroy() {
		// Removes every compressed temp file; images1 keeps all their paths.
		deleteCompressPics();
		super.onDestroy();
	}

	/** 删除压缩后的图片文件 */
	private void deleteCompressPics() {
		// 删除缓存文件
		for (String temp : images1) {
			// File.delete returns false rather than throwing for a missing file, and that result
			// is ignored, so already-gone paths are harmless.
			File f = new File(temp);
			f.delete();
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);
		title = (TextView) this.findViewById(R.id.title_text);
		laydistrict1 = (LinearLayout) this.findViewById(R.id.laydistrict1);
		text_district1 = (TextView) this.findViewById(R.id.district1);
		laydistrict2 = (LinearLayout) this.findViewById(R.id.laydistrict2);
		text_district2 = (TextView) this.findViewById(R.id.district2);
		districtchange = (ImageView) this.findViewById(R.id.districtchange);
		moneyEditText = (EditText) this.findViewById(R.id.money);
		laytime1 = (LinearLayout) this.findViewById(R.id.laytime1);
		time1TextView = (TextView) this.findViewById(R.id.time1);
		laytime2 = (LinearLayout) this.findViewById(R.id.laytime2);
		time2TextView = (TextView) this.findViewById(R.id.time2);
		laytype = (LinearLayout) this.findViewById(R.id.laytype);
		typeTextView = (TextView) this.findViewById(R.id.type);
		goodsnameEditText = (EditText) this.findViewById(R.id.name);
		valueEditText = (EditText) this.findViewById(R.id.value);
		countEditText = (EditText) this.findViewById(R.id.count);
		kgEditText = (EditText) this.findViewById(R.id.kg);
		rootView = this.findViewById(R.id.father);
		gridView = (GridView) this.findViewById(R.id.gridview);
		next = (Button) this.findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// Either extra can be null; they are only forwarded to SelectTypeActivity and
		// Fahuo2Activity.
		tpltype = mIntent.getStringExtra("tpltype");
		tplid = mIntent.getStringExtra("tplid");

	}

	@Override
	protected void setListener() {
		title.setText("我要发货");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		districtchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads both labels first so a value chosen since the last Next click is swapped
				// too; district holds the old first value during the exchange.
				district1 = text_district1.getText().toString();
				district2 = text_district2.getText().toString();
				district = district1;
				district1 = district2;
				district2 = district;
				text_district1.setText(district1);
				text_district2.setText(district2);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are re-read from the views on every click, so earlier picker results
				// stored in the same fields are replaced by what is on screen.
				district1 = text_district1.getText().toString();
				district2 = text_district2.getText().toString();
				money = moneyEditText.getText().toString();
				time1 = time1TextView.getText().toString();
				time2 = time2TextView.getText().toString();
				type = typeTextView.getText().toString();
				name = goodsnameEditText.getText().toString();
				value = valueEditText.getText().toString();
				kg = kgEditText.getText().toString();
				count = countEditText.getText().toString();
				// Checks run in order and only the first failure is shown; e.g. money "abc" fails
				// isNumber, and "0.00" parses to 0.0 and hits the zero check.
				if (isNull(district1))
					showTextDialog("请填写发往地");
				else if (isNull(district2))
					showTextDialog("请填取货地");
				else if (isNull(money))
					showTextDialog("请填写运费");
				else if (!isNumber(money))
					showTextDialog("请填写运费");
				else if (Double.parseDouble(money) == 0)
					showTextDialog("运费不能等于0");
				else if (isNull(time1))
					showTextDialog("请选择送达时间");
				else if (isNull(time2))
					showTextDialog("请选择经截至抢单时间");
				else if (isNull(type))
					showTextDialog("请选择物品类型");
				else if (isNull(name))
					showTextDialog("请填写物品名称");
				else if (isNull(value))
					showTextDialog("请填写物品价值");
				else if (isNull(count))
					showTextDialog("请填写物品数量");
				else if (isNull(kg))
					showTextDialog("请填写物品重量");
				else if (images.size() == 0)
					showTextDialog("请至少上传一张图片");
				else {
					showProgressDialog("请稍后...");
					// The progress dialog opened here is dismissed in callAfterDataBack when
					// DELIVERY_SAVE returns.
					getNetWorker().deliverySave(user.getToken(), district1,
							district2, money, time1, time2, type, name, value,
							kg, count);
				}
			}
		});
		laydistrict1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						SelectDistrict2Activity.class);
				// Layout ids double as request codes; onActivityResult matches layout_2 to the
				// first district and layout_3 to the second.
				startActivityForResult(it, R.id.layout_2);
			}
		});
		laydistrict2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,
						SelectDistrict2Activity.class);
				startActivityForResult(it, R.id.layout_3);
			}
		});
		laytime1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before the date-time dialog opens.
				mInputMethodManager.hideSoftInputFromWindow(
						laytime1.getWindowToken(), 0);
				DateTimePickerDialogUtil dialog = new DateTimePickerDialogUtil(
						FahuoActivity.this, null);
				// The picker writes its choice into time1TextView, which Next reads back as time1.
				dialog.dateTimePicKDialog(time1TextView);
			}
		});
		laytime2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInputMethodManager.hideSoftInputFromWindow(
						laytime2.getWindowToken(), 0);
				DateTimePickerDialogUtil dialog = new DateTimePickerDialogUtil(
						FahuoActivity.this, null);
				dialog.dateTimePicKDialog(time2TextView);
			}
		});
		laytype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectTypeActivity.class);
				it.putExtra("keytype", tpltype);
				it.putExtra("keyid", tplid);
				startActivityForResult(it, R.id.layout);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and screens are ignored entirely, and super.onActivityResult is only
		// reached for RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Codes 2 and 1 are the camera and album codes given to HemaImageWay in onCreate.
			case 2:
				camera();// 压缩拍摄的照片
				break;
			case 1:
				album(data);
				break;
			// A null data Intent here would throw, so SelectTypeActivity must return one with
			// "name".
			case R.id.layout:
				type = data.getStringExtra("name");
				typeTextView.setText(type);
				break;
			case R.id.layout_2:
				district1 = data.getStringExtra("backdata");
				text_district1.setText(district1);
				break;
			case R.id.layout_3:
				district2 = data.getStringExtra("backdata");
				text_district2.setText(district2);
				break;
			// Fahuo2Activity came back with OK, so the drained queue is rebuilt from images1 and a
			// fresh adapter is bound to show every photo again.
			case R.id.layout_4:
				images.clear();
				images.addAll(images1);
				adapter = new FahuoImageAdapter(mContext, rootView, images);
				gridView.setAdapter(adapter);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void camera() {
		// The camera path comes from imageWay, not from the result Intent, which is why data is
		// not passed in.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] projection = { MediaStore.Images.Media.DATA };
			// Resolves the album Uri to a file path by querying the MediaStore DATA column
			// asynchronously.
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(projection);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					// A null cursor means the query gave nothing, so the loader is stopped and no
					// image is added.
					if (cursor == null) {
						loader.stopLoading();
						return;
					}
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// An empty cursor gives a null path, and then nothing is compressed; e.g. a
					// Uri with no matching row.
					String imagepath = cursor.moveToFirst() ? cursor
							.getString(column_index) : null;
					if (imagepath != null)
						new CompressPicTask().execute(imagepath);
					// Stops the loader and closes the cursor after one result, so this is a
					// one-shot query.
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();

		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// No request needs work before its data is handled, so every case falls to the empty
		// default.
		switch (information) {
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Each successful upload chains the next one until images is empty, then the next screen
		// opens.
		case FILE_UPLOAD:
			if (images.size() > 0)
				fileUpload();
			else {
				// Posted on a view with a one-second delay, so the screen switch happens on the UI
				// thread after the last upload returns.
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent it = new Intent(mContext, Fahuo2Activity.class);
						it.putExtra("money", money);
						it.putExtra("delivery_account_id",
								delivery_account_id.getDelivery_account_id());
						it.putExtra("tpltype", tpltype);
						// Returning from Fahuo2Activity with layout_4 refills the image queue in
						// onActivityResult.
						startActivityForResult(it, R.id.layout_4);
					}
				}, 1000);
				
				
			}
			break;
		case DELIVERY_SAVE:
			HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
			// Only the first object of the array is kept; an empty array would throw here.
			delivery_account_id = sResult.getObjects().get(0);
			if (images.size() > 0)
				fileUpload();
			else {
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showTextDialog("请稍后...");
						
						Intent it = new Intent(mContext, Fahuo2Activity.class);
						it.putExtra("money", money);
						it.putExtra("delivery_account_id",
								delivery_account_id.getDelivery_account_id());
						it.putExtra("tpltype", tpltype);
						startActivityForResult(it, R.id.layout_4);
					}
				}, 1000);
	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the head of the queue tagged with the order's account id and the current orderby, then
	 * removes it so the next success sends the following image.
	 */
	private void fileUpload() {
		String token = user.getToken();
		String imagePath = images.get(0);
		getNetWorker().fileUpload(token, "14",
				delivery_account_id.getDelivery_account_id(), "0",
				String.valueOf(orderby), "无", imagePath);
		orderby++;
		// The String argument selects remove(Object), deleting the first matching path.
		images.remove(imagePath);
	}

	/**
	 * Double.parseDouble accepts forms such as "12.5" or " 3 ", while "12元" throws and returns
	 * false.
	 */
	private boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Refills the queue from images1 so a retry uploads every photo again; the same list object
	 * stays bound, so notifying the adapter is enough.
	 */
	private void restoreImages() {
		images.clear();
		images.addAll(images1);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case FILE_UPLOAD:
			// The queue is refilled before the message, so tapping Next again resends every image.
			restoreImages();
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_SAVE:
			showTextDialog("网络连接失败，请稍后重试");
			break;
		case FILE_UPLOAD:
			restoreImages();
			showTextDialog("网络连接失败，请稍后重试");
			break;
		default:
			break;
		}
	}

	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written on the background thread and read in onPostExecute, which AsyncTask runs on the
		 * UI thread after doInBackground completes.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = 0;
			try {
				String path = params[0];
				String savedir = XtomFileUtil
						.getTempFileDir(FahuoActivity.this.mContext);
				// Writes a compressed copy into the app's temp directory and returns its path; the
				// source file stays as it is.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, FahuoActivity.this.mContext);
			} catch (IOException e) {
				// Result code 1 marks an IOException; 0 means compressPath is valid.
				result = 1;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			log_e("1111111111111");
			cancelProgressDialog();
			switch (result) {
			case 0:
				// The path goes into both lists, so it is uploaded, kept for restoring, and
				// deleted in onDestroy.
				images.add(compressPath);
				images1.add(compressPath);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
			log_e(images.toString());
		}
	}

}
