/*
 * Reads a QR code from a single frame and acts on its text. The frame is an image file whose path
 * is held in the system property named by FRAME_SETTING; it is displayed, decoded with ZXing on a
 * worker thread, and the text is passed back on the UI thread. A share link of this app opens the
 * goods, shop or second-hand detail screen with the id taken from the link, any other http or
 * https text opens in the web page screen, and plain text is shown on screen. No network requests
 * are made, so the network callbacks are empty.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫：从摄像头的画面中识别二维码。
 * 本应用的商品、商家、二手信息分享链接打开对应的详情，其他链接用网页打开，其他文字直接显示。
 * 摄像头是设备，这里的画面来自设定 hsz.camera.frame 指定的图片文件。
 */
public class CodeCaptureActivity extends BaseActivity {
	/** 摄像头画面的设定：一个图片文件的路径 */
	public static final String FRAME_SETTING = "hsz.camera.frame";
	/** 本应用分享链接中的对象，如 share/callback.php?id=goods_15&cid=0 */
	private static final Pattern SHARE_LINK = Pattern
			.compile("share/callback\\.php\\?(?:.*&)?id=(goods|shop|little)_(\\w+)");

	private ImageButton left;
	private Button right;
	private TextView title;
	private ImageView image_frame;
	private TextView text_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_codecapture);
		super.onCreate(savedInstanceState);
		scan();
	}

	/** 取一帧画面并在后台识别 */
	private void scan() {
		// A missing property and an unreadable file both leave frame null, which shows the camera
		// error and stops.
		String path = System.getProperty(FRAME_SETTING);
		final Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
		if (frame == null) {
			text_result.setText("抱歉，无法打开摄像头");
			return;
		}
		image_frame.setImageBitmap(frame);
		text_result.setText("正在扫描...");
		new Thread() {
			@Override
			public void run() {
				final String text = decode(frame);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The result is dropped if the screen is already closing when decoding
						// ends, so no new screen is started from a finishing one.
						if (!isFinishing())
							onScanned(text);
					}
				});
			}
		}.start();
	}

	/** 识别画面中的二维码，没有时返回null */
	private static String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// Pixels are copied row by row as ARGB ints with a stride equal to the width, the layout
		// RGBLuminanceSource takes.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are tried; TRY_HARDER spends more time on this single frame, and the text
		// is read as UTF-8.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(bitmap, hints);
			return result.getText();
		} catch (NotFoundException e) {
			// No code in the frame gives null, which onScanned reports as not found.
			return null;
		}
	}

	private void onScanned(String text) {
		if (text == null) {
			text_result.setText("未发现二维码");
			return;
		}
		Matcher share = SHARE_LINK.matcher(text);
		if (isLink(text) && share.find()) {
			// 本应用的分享链接：打开商品、商家或二手信息
			Intent it;
			if ("goods".equals(share.group(1))) {
				it = new Intent(mContext, GoodsDetailInforActivity.class);
			} else if ("little".equals(share.group(1))) {
				it = new Intent(mContext, PickUpDetailInforActivity.class);
			} else {
				it = new Intent(mContext, ShopDetailInforActivity.class);
			}
			it.putExtra("id", share.group(2));
			startActivity(it);
			finish();
		} else if (isLink(text)) {
			Intent it = new Intent(mContext, ShowInternetPageActivity.class);
			it.putExtra("name", "扫描结果");
			it.putExtra("path", text);
			startActivity(it);
			finish();
		} else {
			text_result.setText("扫描结果：" + text);
		}
	}

	private static boolean isLink(String text) {
		String lower = text.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		image_frame = (ImageView) findViewById(R.id.imageview);
		text_result = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void setListener() {
		title.setText("扫一扫");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
