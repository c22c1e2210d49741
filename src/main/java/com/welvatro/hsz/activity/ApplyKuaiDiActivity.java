/*
 * Runs the courier application screen: the user fills three picture slots, a district, name, ID
 * number, phone, an hour range and a work district, then submits. Each picked picture, from the
 * album or the camera, is compressed off the UI thread into a temp file and stored in slotImages
 * at the index given by flag, while images holds the paths still to upload. Submitting validates
 * the form and sends deliveryApply; its success callback starts fileUpload, and each upload
 * success sends the next until images is empty, when the user's flag is set and the screen closes.
 * Upload failures refill images from slotImages, and onDestroy deletes the temp files.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.DeliveryTime2ListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.wheelview.WheelView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 申请快递员
 * 
 */
public class ApplyKuaiDiActivity extends BaseActivity {
	private WheelView timeListView, dayListView;
	private TextView clear, ok;
	private LinearLayout layout_district, layout_time;
	private CheckBox checkBox;
	private TextView agree, timeEditText;
	private Button button;
	private TextView text_district;
	private EditText namEditText, idEditText, telEditText, districtEditText;
	private ImageButton left;
	private Button right;
	private TextView title;
	private PopupWindow timePop;
	private ViewGroup timeViewGroup;
	private HemaImageWay imageWay1;
	private String district;
	private String name;
	private String id;
	private String telphone;
	private String workdistrict;
	private String time;
	private ImageView idcard1, idcard2, idcard3, idcard;
	/**
	 * Paths still waiting to be uploaded, at most one per slot; fileUpload empties it from the
	 * front, and upload failures refill it from slotImages.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Compressed temp file per picture slot at index flag minus 1; null until that slot gets a
	 * picture.
	 */
	private String[] slotImages = new String[3];
	private int orderby = 0;
	private Delivery application_id;
	/**
	 * Slot number 1 to 3 of the picture the user last tapped; CompressPicTask reads it when it
	 * finishes, so the result is filed under the slot that is current at that moment.
	 */
	private int flag;
	private User user;
	/**
	 * Placeholder ID card picture; its width and height size the slot views and the image loads.
	 */
	private Bitmap bitmap;
	private XtomImageTask.Size size;
	/**
	 * Hour labels, filled in onCreate so that index i holds hour i.
	 */
	private ArrayList<String> times = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_applykuaiyi);
		super.onCreate(savedInstanceState);
		imageWay1 = new HemaImageWay(mContext, 1, 2);
		user = hm_lshApplication.getInstance().getUser_2();
		bitmap = ((BitmapDrawable) (mContext.getResources()
				.getDrawable(R.drawable.img_idcard1))).getBitmap();
		size = new XtomImageTask.Size(bitmap.getWidth(), bitmap.getHeight());
		// Each label is inserted at the front, so after the last insert the list runs from 0点 at
		// index 0 to 23点 at index 23; the time popup relies on the index equalling the hour.
		times.add(0, "23点");
		times.add(0, "22点");
		times.add(0, "21点");
		times.add(0, "20点");
		times.add(0, "19点");
		times.add(0, "18点");
		times.add(0, "17点");
		times.add(0, "16点");
		times.add(0, "15点");
		times.add(0, "14点");
		times.add(0, "13点");
		times.add(0, "12点");
		times.add(0, "11点");
		times.add(0, "10点");
		times.add(0, "9点");
		times.add(0, "8点");
		times.add(0, "7点");
		times.add(0, "6点");
		times.add(0, "5点");
		times.add(0, "4点");
		times.add(0, "3点");
		times.add(0, "2点");
		times.add(0, "1点");
		times.add(0, "0点");
	}

	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}

	/**
	 * Deletes the compressed temporary file of each slot.
	 */
	private void deleteCompressPics() {
		for (String string : slotImages) {
			// Empty slots hold null, and pictures that were replaced were already deleted by
			// CompressPicTask.
			if (string == null)
				continue;
			File file = new File(string);
			file.delete();
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		idcard1 = (ImageView) findViewById(R.id.idcard1);
		idcard2 = (ImageView) findViewById(R.id.idcard2);
		idcard3 = (ImageView) findViewById(R.id.idcard3);
		layout_district = (LinearLayout) findViewById(R.id.layoutdiqu);
		text_district = (TextView) findViewById(R.id.diqu);
		namEditText = (EditText) findViewById(R.id.my_name);
		idEditText = (EditText) findViewById(R.id.myid);
		telEditText = (EditText) findViewById(R.id.mytelphone);
		layout_time = (LinearLayout) findViewById(R.id.laytime);
		timeEditText = (TextView) findViewById(R.id.time);
		districtEditText = (EditText) findViewById(R.id.workdiqu);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		agree = (TextView) findViewById(R.id.areement);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("申请快递员");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		idcard1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each slot tap records its slot number before opening the picker, so the
				// compressed result can be filed under it.
				flag = 1;
				imageWay1.show();
			}
		});
		idcard2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				imageWay1.show();
			}
		});
		idcard3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				imageWay1.show();
			}
		});
		layout_district.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectDistrictActivity.class);
				// The picker starts from the current city, and the chosen name comes back in
				// onActivityResult under the request code R.id.layout_2.
				it.putExtra("parentid", getCityId());
				it.putExtra("count", 2);
				it.putExtra("name", "选择地区");
				startActivityForResult(it, R.id.layout_2);
			}
		});
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Submitting is possible only while the agreement box is checked.
				if (checkBox.isChecked()) {
					button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}
			}
		});
		layout_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it does not cover the popup.
				mInputMethodManager.hideSoftInputFromWindow(
						idEditText.getWindowToken(), 0);
				showTimePop();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				district = text_district.getText().toString();
				name = namEditText.getText().toString();
				id = idEditText.getText().toString();
				telphone = telEditText.getText().toString();
				time = timeEditText.getText().toString();
				workdistrict = districtEditText.getText().toString();
				// One path is kept per slot, so this counts the filled slots.
				if (images.size() < 3) {
					showTextDialog("请上传3张图片");
					return;
				}
				if (isNull(district)) {
					showTextDialog("请选择地区");
					return;
				}
				if (isNull(name)) {
					showTextDialog("请填写姓名");
					return;
				}
				if (isNull(id)) {
					showTextDialog("请填写身份证号");
					return;
				}
				// Only the length is checked: 15 or 18 characters pass, and any other length is
				// rejected.
				if (id.length() != 18 && id.length() != 15) {
					showTextDialog("请填写正确的身份证号");
					return;
				}
				if (isNull(telphone)) {
					showTextDialog("请填写联系电话");
					return;
				}
				// The time and work district are sent without checks, so both may be empty;
				// pictures are uploaded only after this request succeeds.
				getNetWorker().deliveryApply(
						user.getToken(),
						district, name, id, telphone,
						time, workdistrict);
			}
		});
		agree.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sys_web_service = getApplicationContext()
						.getSysInitInfo().getSys_web_service();
				// The agreement page address is built from the server base address held in the
				// system init info.
				String path = sys_web_service + "webview/parm/p2p";
				Intent it = new Intent(mContext, ShowInternetPageActivity.class);
				it.putExtra("name", "人人快递协议");
				it.putExtra("path", path);
				startActivity(it);
			}
		});
	}

	private void showTimePop() {
		// A new popup is built on each open, so any earlier one is dismissed first.
		if (timePop != null) {
			timePop.dismiss();
		}
		timePop = new PopupWindow(mContext);
		timePop.setWidth(LayoutParams.FILL_PARENT);
		timePop.setHeight(LayoutParams.FILL_PARENT);
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setFocusable(true);
		timePop.setAnimationStyle(R.style.PopupAnimation);
		timeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_time2, null);
		timeListView = (WheelView) timeViewGroup.findViewById(R.id.listview);
		// dayListView picks the start hour and timeListView the end hour; both use the same hour
		// labels and start at item 1.
		dayListView = (WheelView) timeViewGroup.findViewById(R.id.listview1);
		clear = (TextView) timeViewGroup.findViewById(R.id.clear);
		ok = (TextView) timeViewGroup.findViewById(R.id.ok);
		timePop.setContentView(timeViewGroup);
		timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);
		dayListView.setVisibleItems(4);
		dayListView
				.setViewAdapter(new DeliveryTime2ListAdapter(mContext, times));
		dayListView.setCurrentItem(1);
		timeListView.setVisibleItems(4);
		timeListView
				.setViewAdapter(new DeliveryTime2ListAdapter(mContext, times));
		timeListView.setCurrentItem(1);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePop.dismiss();
				// Clearing leaves the time empty, which submit accepts.
				timeEditText.setText(null);
			}

		});

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePop.dismiss();
				// The wheel index equals the hour because times is ordered 0 to 23. For example,
				// start item 8 and end item 17 give 08:00--17:00; hours below 10 get a leading
				// zero.
				int t = timeListView.getCurrentItem();
				int d = dayListView.getCurrentItem();
				String t1, t2;
				if (d < 10) {
					t1 = "0" + d + ":00" + "--";
				} else {
					t1 = String.valueOf(d) + ":00" + "--";
				}
				if (t < 10) {
					t2 = "0" + t + ":00";
				} else {
					t2 = String.valueOf(t) + ":00";
				}
				timeEditText.setText(t1 + t2);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped here, before the base class sees them.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:// 相册
			album(data);
			break;
		case 2:// 拍照
			camera();
			break;
		case R.id.layout_2:
			// The district picker returns the chosen name, which fills the form field.
			district = data.getStringExtra("name");
			text_district.setText(district);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void camera() {
		// The camera writes to a path kept by imageWay1, and that file is compressed like an album
		// pick.
		String imagepath = imageWay1.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {
		// A null result carries no picture, so nothing is done.
		if (data == null) {
			return;
		}
		Uri selectedImageUri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		// The picture's file path is read asynchronously from the media store's DATA column.
		final CursorLoader loader = new CursorLoader(mContext);
		loader.setUri(selectedImageUri);// 设置要获取的相片
		loader.setProjection(proj);// 设置取出的cursor中包含指定的字段
		loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

			@Override
			public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String imagepath = cursor.getString(column_index);
				// Only the path string is needed, so compression is started before the loader is
				// stopped and the cursor closed.
				new CompressPicTask().execute(imagepath);
				loader.stopLoading();
				cursor.close();
			}
		});
		loader.startLoading();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_APPLY:
			// Only the apply request shows a progress dialog; uploads run without one.
			showProgressDialog("正在提交...");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_APPLY:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_APPLY:
			@SuppressWarnings("unchecked")
			HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
			// The first returned record holds the application id that every picture upload is tied
			// to.
			application_id = sResult.getObjects().get(0);
			// Validation requires three pictures, so this normally starts the first upload.
			if (images.size() > 0) {
				fileUpload();
			} else {
				showTextDialog("提交成功");
				user.setP2p_checkflag("1");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			break;
		case FILE_UPLOAD:
			// Each finished upload triggers the next, so pictures go up one at a time; once the
			// list is empty, the user's flag is set and the screen closes after one second.
			if (images.size() > 0) {
				fileUpload();
			} else {
				showTextDialog("提交成功");
				user.setP2p_checkflag("1");
				title.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			break;
		}
	}

	/**
	 * Sends the oldest remaining picture and removes it from the list. The order number is the
	 * index of the slot the picture was chosen for.
	 */
	private void fileUpload() {
		String token = user.getToken();
		// Example: if slot 2 was picked again after slots 1 and 3, images holds slot 1, slot 3,
		// slot 2, and the order values sent are 0, 2, 1.
		String imagePath = images.get(0);
		getNetWorker().fileUpload(token, "13",
				application_id.getApplication_id(), "0",
				String.valueOf(Arrays.asList(slotImages).indexOf(imagePath)), "无", imagePath);
		orderby++;
		// Removing the sent path makes the next call take the following picture and lets
		// callBackForServerSuccess see when all are done.
		images.remove(imagePath);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Failures of the apply request and of picture uploads are reported to the user here.
		switch (information) {
		case DELIVERY_APPLY:
			showTextDialog(baseResult.getMsg());
			break;
		case FILE_UPLOAD:
			// All three pictures go up again with the next application.
			images.clear();
			images.addAll(Arrays.asList(slotImages));
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_APPLY:
			showTextDialog("申请失败");
			break;
		case FILE_UPLOAD:
			// A network failure during uploads restores all three slot paths, just as a server
			// rejection does.
			images.clear();
			images.addAll(Arrays.asList(slotImages));
			showTextDialog("图片上传失败");
			break;
		}
	}

	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Set on the worker thread and read in onPostExecute on the UI thread after a success.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
				// 0 means success and 1 an IOException; onPostExecute switches on these codes.
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// The slot's previous picture is dropped from the upload list and its file
				// deleted, so each slot keeps one path. Example: picking slot 2 twice replaces
				// path A with B, and images holds only B.
				String old = slotImages[flag - 1];
				if (old != null) {
					images.remove(old);
					new File(old).delete();
				}
				slotImages[flag - 1] = compressPath;
				images.add(compressPath);
				if (flag == 1) {
					idcard = idcard1;
				}
				if (flag == 2) {
					idcard = idcard2;
				}
				if (flag == 3) {
					idcard = idcard3;
				}
				// The slot view is sized to the placeholder picture, and the new picture is
				// cropped to fill it.
				idcard.setLayoutParams(new LayoutParams(bitmap.getWidth(),
						bitmap.getHeight()));
				idcard.setScaleType(ImageView.ScaleType.CENTER_CROP);
				XtomImageTask imageTask = new XtomImageTask(idcard, compressPath, mContext, size);
				imageWorker.loadImage(imageTask);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;

			}
		}
	}

}
