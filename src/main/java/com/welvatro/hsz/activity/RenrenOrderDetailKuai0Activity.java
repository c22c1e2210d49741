/*
 * Shows one delivery order and lets the user start delivering it. On creation it requests the
 * delivery named by the id field; the network callbacks show a progress dialog around each
 * request, fill the views through setData from the first returned delivery, and report failures as
 * text dialogs. setData also calls init, which decides whether the start-delivery button row is
 * visible. Confirming the start-delivery dialog sends a distribute request for the same id, and
 * success of that request closes the screen.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.chat.ChatPrivateActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class RenrenOrderDetailKuai0Activity extends BaseActivity {
	private TextView quhuo, fawang, yunfei, name, value, count, time1, kg,
			name1, name2, tel1, tel2, content, title, type, text_paytype;
	private ImageView imageview, image_code, image_chat;
	private ImageButton left;
	private Button right;
	private Button ok;
	/**
	 * Order id read from the "id" extra in getExras; both the detail request and the distribute
	 * request send it.
	 */
	private String id;
	private User user;
	/**
	 * Built on the first click of ok and reused afterwards.
	 */
	private HemaButtonDialog dialog;
	/**
	 * Delivery last loaded. It stays null until a detail request succeeds with a non-empty list,
	 * and the chat click checks for that.
	 */
	private Delivery infor;
	private LinearLayout latoutbut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_renrenorderdetail_kuai0);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		// The request pairs the application's stored user's token with the id field.
		getNetWorker().deliveryGet(user.getToken(), id);
	}

	/**
	 * Reads infor, so it may run only after setData has assigned it.
	 */
	private void init() {
		// Only a taken parcel (status "1") offers 开始配送.
		if ("1".equals(infor.getStatus())) {
			latoutbut.setVisibility(View.VISIBLE);
		} else {
			latoutbut.setVisibility(View.GONE);
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Each of the two requests gets its own progress text, and callAfterDataBack closes the
		// dialog again for both.
		switch (information) {
		case DELIVERY_GET:
			showProgressDialog("正在获取订单详情...");
			break;
		case DISTRIBUTE:
			showProgressDialog("开始配送...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			cancelProgressDialog();
			break;
		case DISTRIBUTE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
			// Only the first delivery is shown; an empty list shows the same error as a failed
			// load.
			if (sResult.getObjects() == null || sResult.getObjects().isEmpty()) {
				showTextDialog("获取详情失败");
				break;
			}
			infor = sResult.getObjects().get(0);
			setData(infor);
			break;
		case DISTRIBUTE:
			// Starting delivery succeeded, so the screen closes.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Fills every view from one delivery, loading both images asynchronously through imageWorker.
	 */
	private void setData(Delivery infor) {
		String codeurl = infor.getCodeurl();
		try {
			// A codeurl that URL cannot parse shows default_image instead; imgurl below falls back
			// the same way.
			URL code = new URL(codeurl);
			imageWorker
					.loadImage(new XtomImageTask(image_code, code, mContext));
		} catch (MalformedURLException e) {
			this.image_code.setImageResource(R.drawable.default_image);
		}

		quhuo.setText(infor.getStart_address());
		fawang.setText(infor.getEnd_address());
		value.setText(infor.getPrice());
		name.setText(infor.getName());
		type.setText(infor.getTypename());
		String status = infor.getStatus();
		// Status picks the label and its colour: "1" taken (qianhui), "2" in delivery (lan), "3"
		// completed and "4" cancelled (both hong). Any other value leaves yunfei as it was, so a
		// reload with an unknown status keeps the previous label.
		if ("1".equals(status)) {
			yunfei.setText("已抢单");
			yunfei.setTextColor(mContext.getResources().getColor(
					R.color.qianhui));
		} else if ("2".equals(status)) {
			yunfei.setText("配送中");
			yunfei.setTextColor(mContext.getResources()
					.getColor(R.color.lan));

		} else if ("4".equals(status)) {
			yunfei.setText("已取消");
			yunfei.setTextColor(mContext.getResources()
					.getColor(R.color.hong));
		} else if ("3".equals(status)) {
			yunfei.setText("已完成");
			yunfei.setTextColor(mContext.getResources()
					.getColor(R.color.hong));
		}
		// A num of "3" is shown as "+3".
		count.setText("+" + infor.getNum());
		time1.setText(infor.getDelivery_time());
		kg.setText(infor.getWeight());
		name1.setText(infor.getSendname()); // 取货人
		name2.setText(infor.getConsignee()); // 收货人
		tel1.setText(infor.getSendphone()); // 取货人电话
		tel2.setText(infor.getConsignee_phone()); // 收货人电话
		content.setText(infor.getContent());
		try {
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageview, url, mContext));
		} catch (MalformedURLException e) {
			this.imageview.setImageResource(R.drawable.default_image);
		}
		// Runs after infor is assigned, so the button row matches this delivery's status.
		init();
		// Only paytype "1" shows online payment; any other value, including null, shows offline
		// payment.
		if("1".equals(infor.getDelivery_paytype())){
			text_paytype.setText("在线支付");
		}else{
			text_paytype.setText("线下支付");
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			// Rejections from the server show the server's own message, while
			// callBackForGetDataFailed shows fixed text and does not use failedType.
			showTextDialog(baseResult.getMsg());
			break;
		case DISTRIBUTE:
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
		case DELIVERY_GET:
			showTextDialog("获取详情失败");
			break;
		case DISTRIBUTE:
			showTextDialog("开始配送失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		image_code = (ImageView) findViewById(R.id.imageview_0);
		quhuo = (TextView) findViewById(R.id.quhuo);
		fawang = (TextView) findViewById(R.id.fawang);
		yunfei = (TextView) findViewById(R.id.yunfei);
		imageview = (ImageView) findViewById(R.id.imageview);
		text_paytype = (TextView) findViewById(R.id.paytype);
		name = (TextView) findViewById(R.id.textview_0);
		type = (TextView) findViewById(R.id.type);
		value = (TextView) findViewById(R.id.textview_1);
		count = (TextView) findViewById(R.id.count);
		time1 = (TextView) findViewById(R.id.time1);
		kg = (TextView) findViewById(R.id.kg);
		name1 = (TextView) findViewById(R.id.name1);
		name2 = (TextView) findViewById(R.id.name2);
		tel1 = (TextView) findViewById(R.id.tel1);
		tel2 = (TextView) findViewById(R.id.tel2);
		content = (TextView) findViewById(R.id.content);
		ok = (Button) findViewById(R.id.ok);
		latoutbut = (LinearLayout) findViewById(R.id.layoutbut);
		image_chat = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog();
			}
		});
		image_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks before the detail has loaded do nothing.
				if (infor == null) {
					return;
				}
				String type = infor.getDelivery_type();
				// Delivery type "1" opens ChatPrivateActivity with the client id, nickname and
				// avatar; any other type opens ChatJiaActivity with keytype "1", the client id as
				// to_id and no avatar.
				if("1".equals(type)){
					Intent it = new Intent(mContext, ChatPrivateActivity.class);
					it.putExtra("to_client_id", infor.getClient_id());
					it.putExtra("to_nickname", infor.getNickname());
					it.putExtra("to_avatar", infor.getAvatar());
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, ChatJiaActivity.class);
					it.putExtra("keytype", "1");
					it.putExtra("to_id", infor.getClient_id());
					it.putExtra("to_nickname", infor.getNickname());
					startActivity(it);
				}
			}
		});
	}

	private void alertDialog() {
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("确定要开始配送？");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.title));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}

	/**
	 * The left button only dismisses. The right button dismisses and sends distribute with the
	 * same token and id used for loading, so success ends the activity through
	 * callBackForServerSuccess.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			getNetWorker().distribute(user.getToken(), id);
		}
	}
}
