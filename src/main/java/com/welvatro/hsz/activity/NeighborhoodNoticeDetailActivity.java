/*
 * Loads one notice by the id from the intent and shows its name, date, text and optional picture.
 * The request goes out in onCreate, and the content block is made visible only when setData runs
 * on a non-empty result. Server errors and failed requests only show a dialog.
 */
package com.welvatro.hsz.activity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.NeighborhoodNoticeInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.image.load.XtomImageTask;

/**
 * 通知详情：居委会通知和物业通知都按extra "id"取NEIGHBORHOOD_NOTICE_GET
 */
public class NeighborhoodNoticeDetailActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;
	private View layout;
	private TextView text_name;
	private TextView text_regdate;
	private ImageView imageView;
	private TextView text_content;

	private String id;
	/**
	 * Empty when nobody is logged in; the request is still sent with it.
	 */
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticedetail);
		super.onCreate(savedInstanceState);
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null)
			token = user.getToken();
		// id comes from getExras and is null when the intent has no "id" extra.
		getNetWorker().neighborhoodNoticeGet(token, id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case NEIGHBORHOOD_NOTICE_GET:
			// Only the notice request hides the spinner.
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case NEIGHBORHOOD_NOTICE_GET:
			ArrayList<NeighborhoodNoticeInfor> infors = ((HemaArrayResult<NeighborhoodNoticeInfor>) baseResult)
					.getObjects();
			// A missing or empty result never reveals the content block; it only shows a dialog.
			if (infors == null || infors.size() == 0) {
				showTextDialog("抱歉，没有获取到数据");
				break;
			}
			// Only the first notice in the array is shown.
			setData(infors.get(0));
			break;
		default:
			break;
		}
	}

	private void setData(NeighborhoodNoticeInfor infor) {
		// This is the only place where the content block is made visible.
		layout.setVisibility(View.VISIBLE);
		text_name.setText(infor.getName());
		// A missing date is shown as empty text.
		text_regdate.setText(isNull(infor.getRegdate()) ? "" : infor.getRegdate());
		text_content.setText(infor.getContent());
		// 没有图片的通知不显示图片
		if (isNull(infor.getImgurl())) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			// If the picture address cannot be parsed as a URL, the bundled default image is shown
			// instead of a blank view.
			try {
				imageWorker.loadImage(new XtomImageTask(imageView, new URL(infor.getImgurl()), mContext));
			} catch (MalformedURLException e) {
				imageView.setImageResource(R.drawable.default_image_big);
			}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Shows the message the server returned.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取数据失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = findViewById(R.id.layout);
		text_name = (TextView) findViewById(R.id.textview_0);
		text_regdate = (TextView) findViewById(R.id.textview_1);
		imageView = (ImageView) findViewById(R.id.imageview);
		text_content = (TextView) findViewById(R.id.textview_2);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		// The title is fixed; nothing from the notice replaces it.
		title.setText("通知详情");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
