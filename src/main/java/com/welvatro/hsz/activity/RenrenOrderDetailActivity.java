/*
 * Shows one delivery order and lets a courier claim it. getExras reads the order id from the
 * launching Intent, findView binds the widgets, and init asks the server for that order only when
 * a user is logged in. The shared callbacks route each reply by its request type: DELIVERY_GET
 * fills the screen through setData, while RUSH, sent from the claim button, only reports its
 * outcome. The user and infor fields, read from the store and the reply, gate what the claim
 * button does.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 *人人配订单详情界面
 */
public class RenrenOrderDetailActivity extends BaseActivity{
	private TextView quhuo,fawang,yunfei,name,type,value,count,time,kg,content,text_paytype;
	private ImageView imageview;
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView qiangdan;
	private User user;
	private HemaButtonDialog dialog;
	private String id;
	/**
	 * Stays null until a non-empty DELIVERY_GET reply arrives, and the claim button does nothing
	 * while it is null.
	 */
	private Delivery infor;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	     	setContentView(R.layout.activity_renrenorderdetail);
			// The layout is set before super.onCreate, and init runs last because it needs id from
			// getExras and, once the reply comes, the views from findView.
			super.onCreate(savedInstanceState);
			init();
	}
	private void init() {
		user=hm_lshApplication.getInstance().getUser_2();
		// With no logged-in user no request is sent, so the screen stays empty.
		if (user != null) {
			getNetWorker().deliveryGet(user.getToken(), id);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Only DELIVERY_GET shows a progress dialog. RUSH requests run without one.
		switch (information) {
		case DELIVERY_GET:
			showProgressDialog("\u6b63\u5728\u83b7\u53d6\u8ba2\u5355\u8be6\u60c5...");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Closes the progress dialog opened in callBeforeDataBack for the same request type.
		case DELIVERY_GET:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
			// Only the first delivery in the result is shown; an empty list shows the same error as
			// a failed load.
			if (sResult.getObjects().isEmpty()) {
				showTextDialog("\u83b7\u53d6\u8be6\u60c5\u5931\u8d25");
				break;
			}
			infor = sResult.getObjects().get(0);
		    setData(infor);
			break;
		// A successful claim shows a message only. infor is not reloaded, so the screen keeps the
		// order as it was first fetched.
		case RUSH:
			showTextDialog("\u62a2\u5355\u6210\u529f\uff01");
			break;
		}
	}

	/**
	 * Copies the order's text fields straight into the views, then loads the picture and picks the
	 * pay-way label.
	 */
	private void setData(Delivery infor) {
		quhuo.setText(infor.getStart_address());
		fawang.setText(infor.getEnd_address());
		yunfei.setText(infor.getPay());
		name.setText(infor.getName());
		type.setText(infor.getTypename());
		value.setText(infor.getPrice());
		// The count is shown with a leading plus, so a num of 3 reads "+3".
		count.setText("+"+infor.getNum());
		time.setText(infor.getDelivery_time());
		kg.setText(infor.getWeight());
		content.setText(infor.getContent());
		try {
			// A URL that cannot be parsed shows the bundled default image instead of loading a
			// picture.
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageview, url, mContext));
		} catch (MalformedURLException e) {
			imageview.setImageResource(R.drawable.default_image);
		}
        // The pay way as Fahuo2Activity sends it: "2" is offline, anything else online.
        if ("2".equals(infor.getDelivery_paytype())) {
        	text_paytype.setText("\u7ebf\u4e0b\u652f\u4ed8");
 		}else {
 			text_paytype.setText("\u5728\u7ebf\u652f\u4ed8");
 		}		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// For both request types the server's own message is shown unchanged.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case RUSH:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Called when no usable reply arrives, so each request type shows its own fixed failure
		// text.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case DELIVERY_GET:
			showTextDialog("\u83b7\u53d6\u8be6\u60c5\u5931\u8d25");
			break;
		case RUSH:
			showTextDialog("\u62a2\u5355\u5931\u8d25\uff01");
			break;
		}
	}

	@Override
	protected void findView() {
		left=(ImageButton) findViewById(R.id.title_btn_left);
		right=(Button) findViewById(R.id.title_btn_right);
		title=(TextView) findViewById(R.id.title_text);
		
		quhuo=(TextView) findViewById(R.id.quhuo);
		fawang=(TextView) findViewById(R.id.fawang);
		yunfei=(TextView) findViewById(R.id.yunfei);
		
		imageview=(ImageView) findViewById(R.id.imageview);
		text_paytype=(TextView) findViewById(R.id.paytype1);
		name=(TextView) findViewById(R.id.textview_0);
		type=(TextView) findViewById(R.id.type);
		value=(TextView) findViewById(R.id.textview_1);
		count=(TextView) findViewById(R.id.count);
		qiangdan=(TextView) findViewById(R.id.imageview_0);
		
		time=(TextView) findViewById(R.id.time);
		kg=(TextView) findViewById(R.id.kg);
		content=(TextView) findViewById(R.id.content);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("\u8ba2\u5355\u8be6\u60c5");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button is hidden, leaving back as the only title action.
		right.setVisibility(View.GONE);
		qiangdan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (user == null) {
					ToLogin.showLogin(mContext);
				}else {
					// The check flag decides the action: "2" may claim, "0" is asked to apply, "1"
					// gets a pending-review toast, and any other value does nothing.
					if (user.getP2p_checkflag().equals("2")) {
						if (infor == null) {
							return;
						}
						// A user whose id matches the order's client id is refused locally, and no
						// request is sent.
						if (user.getId().equals(infor.getClient_id())) {
							showTextDialog("\u62b1\u6b49\uff0c\u60a8\u4e0d\u80fd\u62a2\u81ea\u5df1\u7684\u8ba2\u5355");
						}else {
						getNetWorker().rush(user.getToken(), infor.getId());
						}
					} else if("0".equals(user.getP2p_checkflag())){
						showVerify();
						
					} else if ("1".equals(user.getP2p_checkflag())) {
						XtomToastUtil.showShortToast(mContext, "\u60a8\u7684\u5feb\u9012\u5458\u8eab\u4efd\u6b63\u5728\u5ba1\u6838\u4e2d...");
					}
				}
			}
		});
	}
	
	 private void showVerify() {
			// The dialog is built and wired once on first use, then reused for later taps.
			if (dialog == null) {
				dialog = new HemaButtonDialog(mContext);
				dialog.setText("\u60a8\u8fd8\u4e0d\u662f\u5feb\u9012\u5458\uff0c\n\u60f3\u8981\u6210\u4e3a\u5feb\u9012\u5458\u9700\u8981\u53bb\u7533\u8bf7");
				dialog.setLeftButtonText("\u53d6\u6d88");
				dialog.setRightButtonText("\u53bb\u7533\u8bf7");
				dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
				dialog.setButtonListener(new ButtonListener());
			}
			dialog.show();
		}

	 private class ButtonListener implements HemaButtonDialog.OnButtonListener {

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				// The dialog is cancelled before the apply screen opens, so it is not left showing
				// when the user returns.
				dialog.cancel();
				Intent it = new Intent(mContext, ApplyKuaiDiActivity.class);
				mContext.startActivity(it);
			}
		}
}
