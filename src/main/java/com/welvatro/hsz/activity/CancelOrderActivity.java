/*
 * Lets the user ask to give back one item of an order, with a reason, and reports success to the
 * caller. getExras reads the item and chooses the wording from its entity flag. setListener fills
 * in the image, name, price line and hint, and the submit button checks the reason and the login
 * before sending GOODS_RETURN. The dialog callbacks bracket the request. Success closes with
 * RESULT_OK, while a failure leaves the form open for another try.
 */
package com.welvatro.hsz.activity;

import java.net.MalformedURLException;
import java.net.URL;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.OrderGoodListInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.image.load.XtomImageTask;

/**
 * 订单中一件商品申请退款（非实物）或退货（实物）：填写原因后提交，成功后返回RESULT_OK
 */
public class CancelOrderActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ImageView imageView;
	private TextView text_name;
	private TextView text_price;
	private EditText editText;
	private Button button;

	private OrderGoodListInfor infor;
	/** 退款或退货 */
	private String kind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cancelorder);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		infor = (OrderGoodListInfor) mIntent.getSerializableExtra("infor");
		// Only an entity flag of exactly "0" means refund; any other value, null included, reads
		// as return. kind then feeds the title, the hint and both prompt texts.
		kind = "0".equals(infor.getEntityflag()) ? "退款" : "退货";
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		imageView = (ImageView) findViewById(R.id.imageview);
		text_name = (TextView) findViewById(R.id.textview);
		text_price = (TextView) findViewById(R.id.textview_0);
		editText = (EditText) findViewById(R.id.edittext);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("申请" + kind);
		right.setVisibility(View.INVISIBLE);
		// A malformed image address falls back to the default picture instead of loading.
		try {
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		text_name.setText(infor.getName());
		// For example, price "12.5" and buycount "2" show as "￥12.5  X2".
		text_price.setText("￥" + infor.getPrice() + "  X" + infor.getBuycount());
		editText.setHint("请填写" + kind + "原因");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is trimmed, so a reason of only spaces counts as empty. The login
				// check comes second, so the reason prompt shows even when the user is logged out.
				String reason = editText.getText().toString().trim();
				if (isNull(reason)) {
					showTextDialog("请填写" + kind + "原因");
					return;
				}
				User user = hm_lshApplication.getInstance().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
					return;
				}
				getNetWorker().goodsReturn(user.getToken(), infor.getId(), reason);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_RETURN:
			showProgressDialog("正在提交...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_RETURN:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_RETURN:
			// The incoming intent is returned as the result, so the caller gets back the same
			// "infor" extra it sent.
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case GOODS_RETURN:
			showTextDialog("提交失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
