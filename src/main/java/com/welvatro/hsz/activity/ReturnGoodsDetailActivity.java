/*
 * Shows the detail of one returned order item. getExras reads the order id from the intent.
 * onCreate sends an ORDER_MAP_GET request with the user's token and that id. The server callbacks
 * show and hide a progress dialog around the request, and on success they store the first returned
 * item in infor. init then picks which status panel to show from its return type and fills in the
 * product and return fields.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.OrderGoodListInfor;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * Each view field is assigned only in findView and is read by init, so the views must be looked up
 * before a reply arrives.
 */
public class ReturnGoodsDetailActivity extends BaseActivity {
	// 控件
	private ImageButton left;
	private Button right;
	private TextView title;
	private LinearLayout layout_failed; // 失败的时候显示
	private TextView text_failedtime;// 失败的时候时间
	private TextView text_failedreason;// 失败的原因
	private RelativeLayout layout_success;// 包含退货状态的父布局
	private ImageView image_status;// 退货状态图片
	private TextView text_status; // 退货状态
	private TextView text_statusdesc; // 退货状态具体信息
	private TextView text_successtitle; // 退钱时间提示
	private TextView text_successtime; // 退钱时间
	private ImageView imageView; // 商品图片
	private TextView text_goodname; // 商品名称
	private TextView text_desc; // 商品描述
	private TextView text_price; // 商品价格
	private TextView text_buycount; // 商品购买数量
	private TextView text_cancel; // 取消预约按钮
	private TextView text_ok; // 确认提货按钮
	private LinearLayout layout_status; // 按钮布局
	private TextView text_returnreason; // 退货理由
	private TextView text_returntime; // 退货时间
	private User user;
	private String id;
	// 数据
	private OrderGoodListInfor infor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views exist for any lookups made during
		// the base setup.
		setContentView(R.layout.activity_returngoodsdetail);
		super.onCreate(savedInstanceState);
		// getToken is called on this user in getdetail, so the application must already hold a
		// logged-in user here.
		user = hm_lshApplication.getInstance().getUser_2();
		getdetail();
	}
	private void getdetail() {
		// id is assigned only in getExras, so that must run before this request or the request
		// carries a null id.
		getNetWorker().orderMapGet(user.getToken(),id);
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// This pairs with callAfterDataBack, which cancels the same dialog when the ORDER_MAP_GET
		// request finishes.
		switch (information) {
		case ORDER_MAP_GET:
			showProgressDialog("正在获取...");
			break;

		default:
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			cancelProgressDialog();
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			HemaArrayResult<OrderGoodListInfor> oResult = (HemaArrayResult<OrderGoodListInfor>) baseResult;
			// A null or empty list shows an error and closes the screen after 1000 ms through the
			// title view's handler. The return skips init, so infor stays unset.
			if (oResult.getObjects()==null||oResult.getObjects().size() == 0) {
				showTextDialog("抱歉，获取数据有问题");
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
				return;
			}
			// Only the first object is used; any further items in the list are ignored.
			infor=oResult.getObjects().get(0);
			init();
			break;

		default:
			break;
		}

	}
	// 显示数据
	private void init() {
		// Return type "1" is under review, "3" is refused and "2" is done. Any other value leaves
		// both status panels as the layout set them.
		if("1".equals(infor.getReturntype())){//审批中
			layout_failed.setVisibility(View.GONE);//隐藏布局
			layout_success.setVisibility(View.VISIBLE);
			image_status.setImageResource(R.drawable.img_return_using);
			text_status.setText("审核中~");
			text_statusdesc.setText("您的申请正在审核中，请耐心等候~");
			text_successtime.setVisibility(View.GONE);
			text_successtitle.setVisibility(View.GONE);
		}else if("3".equals(infor.getReturntype())){//3失败
			layout_failed.setVisibility(View.VISIBLE);
			layout_success.setVisibility(View.GONE);//隐藏布局
			text_failedreason.setText(infor.getRefusereason());
			// substring(0, 10) keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" shows as
			// its "yyyy-MM-dd" part.
			text_failedtime.setText(isNull(infor.getDisposedate())?"数据错误":infor.getDisposedate().substring(0, 10));
		}else if("2".equals(infor.getReturntype())){//2成功
			layout_failed.setVisibility(View.GONE);
			layout_success.setVisibility(View.VISIBLE);
			image_status.setImageResource(R.drawable.img_return_success);
			text_successtitle.setVisibility(View.VISIBLE);
			text_successtime.setVisibility(View.VISIBLE);
			text_successtime.setText(isNull(infor.getDisposedate())?"数据错误":infor.getDisposedate().substring(0, 10));
			// An entity flag of "1" means the money was refunded. Any other value reads as a
			// cancelled booking and hides the description line.
			if("1".equals(infor.getEntityflag())){//退钱了
				text_status.setText("退货成功!");
				text_statusdesc.setVisibility(View.VISIBLE);
				text_statusdesc.setText("您的退款将退回到您的原始账户，请查收");
			}else{
				text_status.setText("取消预约成功");
				text_statusdesc.setVisibility(View.GONE);
			}
		}
		// 加载图片
		try {
			// A malformed image URL falls back to the default picture in the catch below, and the
			// rest of the fields still get filled.
			URL url = new URL(infor.getImgurl());
			((BaseActivity)mContext).imageWorker.loadImage(new XtomImageTask(imageView,url, mContext));
		} catch (MalformedURLException e) {
			imageView.setImageResource(R.drawable.default_image);
		}
		text_goodname.setText(infor.getName());
		text_desc.setText(infor.getMarque());
		text_price.setText(infor.getPrice());
		// The buy count gets an "X" prefix, so a count of 3 shows as "X3".
		text_buycount.setText("X"+infor.getBuycount());
		// The shared product item's action buttons and their row are always hidden in this
		// read-only view.
		text_ok.setVisibility(View.GONE);
		text_cancel.setVisibility(View.GONE);
		layout_status.setVisibility(View.GONE);
		text_returnreason.setText(infor.getReason());
		text_returntime.setText(isNull(infor.getTeturndate())?"数据错误":infor.getTeturndate().substring(0, 10));
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_MAP_GET:
			// On failure only a dialog is shown; unlike an empty result, the screen stays open.
			showTextDialog("获取数据失败");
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
		// 退货状态布局
		// 退货失败
		layout_failed = (LinearLayout) findViewById(R.id.layout_0);
		text_failedtime = (TextView) findViewById(R.id.textview_0);
		text_failedreason = (TextView) findViewById(R.id.textview_1);
		// 退货成功
		layout_success = (RelativeLayout) findViewById(R.id.layout_1);
		image_status = (ImageView) findViewById(R.id.imageview_0);
		text_status = (TextView) findViewById(R.id.textview_2);
		text_statusdesc = (TextView) findViewById(R.id.textview_3);
		text_successtitle = (TextView) findViewById(R.id.textview_4);
		text_successtime = (TextView) findViewById(R.id.textview_5);
		// The product fields are looked up inside this container, so ids such as textview_0, which
		// the status panels also use, resolve to the product item's views.
		View view = (View) findViewById(R.id.layout);
		// 商品图片
		imageView = (ImageView) view.findViewById(R.id.imageview);
		text_goodname = (TextView) view.findViewById(R.id.textview_0);
		text_desc = (TextView) view.findViewById(R.id.textview);
		text_price = (TextView) view.findViewById(R.id.textview_1);
		text_buycount = (TextView) view.findViewById(R.id.textview_2);
		text_cancel = (TextView) view.findViewById(R.id.textview_3);
		text_ok = (TextView) view.findViewById(R.id.textview_4);
		layout_status = (LinearLayout) view.findViewById(R.id.linearlayout);

		text_returnreason = (TextView) findViewById(R.id.textview_6);
		text_returntime = (TextView) findViewById(R.id.textview_7);
	}

	@Override
	protected void getExras() {
		// If the intent has no "id" extra, id is null.
		id=mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		// INVISIBLE hides the right button but keeps its space, so the title bar layout does not
		// shift.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
