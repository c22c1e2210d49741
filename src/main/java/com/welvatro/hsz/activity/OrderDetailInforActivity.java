/*
 * Shows one order fetched from the server by its id and offers the actions the order's state
 * allows. onCreate reads the logged-in user and requests the order; the framework callbacks wrap
 * each request in a progress dialog, and a successful ORDER_GET stores the first returned record
 * in infor and calls init to fill the screen. init sets the header fields, picks the bottom
 * buttons from entityflag and tradetype, and inflates one row per goods item with its own refund
 * and review actions. Confirming the dialog sends ORDER_SAVEOPERATE, whose success closes the
 * screen after one second.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.OrderGoodListInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 订单详情
 */
public class OrderDetailInforActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;
	private Button right;

	/**
	 * Order id taken from the launching Intent's "id" extra and sent with every ORDER_GET.
	 */
	private String id;
	/**
	 * Set only by a successful ORDER_GET; init, the click listeners and ButtonListener all read
	 * it, so they depend on that fetch having succeeded.
	 */
	private OrderListInfor infor;
	private User user;

	private TextView text_receviename, text_recevietelphone, text_recevieaddress; // 收货信息
	private TextView text_status, text_servicetype, text_servicetime,
			text_servicepaytype; // 服务信息
	private TextView text_shopname; // 商家信息
	private LinearLayout layout_good; // 商品信息
	private TextView text_orderno, text_ordertime, text_totalmoney, text_content; // 订单基本信息
	private LinearLayout layout_bottom; // 操作菜单
	private TextView text_cancel, text_ok;

	private RelativeLayout layout_address;
	private ImageView image_divider;

	/**
	 * Created on first use in showdialog and reused afterwards; only its text and listener change
	 * between uses.
	 */
	private HemaButtonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderdetail);
		super.onCreate(savedInstanceState);
		// The token of this user goes with every request made here.
		user = hm_lshApplication.getInstance().getUser_2();
		getDetail();
	}

	/**
	 * Also called again when a review screen returns RESULT_OK, so the review state of each row is
	 * refreshed.
	 */
	private void getDetail() {
		getNetWorker().orderGet(user.getToken(), id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Picks a progress message per request type; any other type shows no dialog.
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case ORDER_SAVEOPERATE:
			showProgressDialog("请稍后");
			break;
		case ORDER_GET:
			showProgressDialog("正在获取订单详情");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case ORDER_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case ORDER_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case ORDER_SAVEOPERATE:
			// The server message stays visible for 1000 ms before the screen closes; posting on
			// title only borrows its message queue for the delay.
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case ORDER_GET:
			// The cast relies on ORDER_GET producing an array result of OrderListInfor.
			HemaArrayResult<OrderListInfor> oResult = (HemaArrayResult<OrderListInfor>) baseResult;
			// A null or empty list shows an error and closes after one second; the return skips
			// init, so infor stays unset.
			if (oResult.getObjects() == null || oResult.getObjects().size()==0) {
				showTextDialog("抱歉，数据出现问题");
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
				return;
			}
			// Only the first object is used, even if the server sends more.
			infor = oResult.getObjects().get(0);
			init();
			break;

		default:
			break;
		}
	}

	private void init() {
		// A tpltype of "12" hides the address block and its divider; any other value, including
		// null, shows and fills them.
		if ("12".equals(infor.getTpltype())) {
			layout_address.setVisibility(View.GONE);
			image_divider.setVisibility(View.GONE);
		} else {
			layout_address.setVisibility(View.VISIBLE);
			image_divider.setVisibility(View.VISIBLE);

			// 收货信息
			text_receviename.setText("联系方式" + infor.getConsignee());
			text_recevietelphone.setText(infor.getPhone());
			text_recevieaddress.setText(infor.getAddress());
		}
		// 服务信息
		if ("1".equals(infor.getServicetype())) {
			text_servicetype.setText("上门服务");
		} else {
			text_servicetype.setText("到店消费");
		}
		text_servicetime.setText(isNull(infor.getServicecontent()) ? ""
				: infor.getServicecontent());

		// 商户信息
		text_shopname.setText(infor.getShop_name());
		text_shopname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, ShopDetailInforActivity.class);
				it.putExtra("id", infor.getShop_id());
				startActivity(it);
			}
		});

		text_totalmoney.setText("￥" + infor.getTotalmoney());

		// 订单信息
		text_orderno.setText(infor.getTrade_no());
		// Keeps the first 10 characters of regdate, so regdate must be at least 10 characters
		// long; a shorter string throws StringIndexOutOfBoundsException.
		text_ordertime.setText(infor.getRegdate().substring(0, 10));
		text_content.setText(infor.getContent());
		// Only paytype "4" is shown as offline payment; every other value is shown as online.
		if ("4".equals(infor.getPaytype())) {
			text_servicepaytype.setText("线下支付");
		} else {
			text_servicepaytype.setText("在线支付");
		}
		// Physical orders have tradetype states 0 unpaid, 1 awaiting shipment, 2 awaiting receipt
		// and 3 awaiting review. Non-physical orders have no branch for "2", so a non-physical
		// order with tradetype "2" falls into the closed branch and gets the delete button.
		if ("1".equals(infor.getEntityflag())) {
			// 是实物订单
			if ("0".equals(infor.getTradetype())) {
				// 0待付款
				layout_bottom.setVisibility(View.VISIBLE);
				text_status.setText("待支付！");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("取消订单");
				text_ok.setVisibility(View.VISIBLE);
				text_ok.setText("去付款");
			} else if ("1".equals(infor.getTradetype())) {
				// 1待发货
				layout_bottom.setVisibility(View.VISIBLE);
				text_status.setText("待发货！");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("取消订单");
				text_ok.setVisibility(View.GONE);
			} else if ("2".equals(infor.getTradetype())) {
				// 2待收货
				layout_bottom.setVisibility(View.VISIBLE);
				text_status.setText("待收货！");
				text_cancel.setVisibility(View.GONE);
				text_ok.setVisibility(View.VISIBLE);
				text_ok.setText("确认收货");
			} else if ("3".equals(infor.getTradetype())) {
				// 3待评价
				layout_bottom.setVisibility(View.GONE);
				text_status.setText("待评价！");
			} else {
				// 交易关闭
				layout_bottom.setVisibility(View.VISIBLE);
				text_status.setText("交易关闭！");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}
		} else {
			// 非实物订单
			if ("0".equals(infor.getTradetype())) {
				// 0待付款
				layout_bottom.setVisibility(View.VISIBLE);
				text_status.setText("待支付！");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("取消订单");
				text_ok.setVisibility(View.VISIBLE);
				text_ok.setText("去付款");
			} else if ("1".equals(infor.getTradetype())) {
				// 1待消费
				layout_bottom.setVisibility(View.VISIBLE);
				text_status.setText("待消费！");
				text_cancel.setVisibility(View.GONE);
				text_ok.setVisibility(View.VISIBLE);
				text_ok.setText("确认消费");
			} else if ("3".equals(infor.getTradetype())) {
				// 3待评价
				layout_bottom.setVisibility(View.GONE);
				text_status.setText("待评价！");
			} else {
				// 交易关闭
				layout_bottom.setVisibility(View.VISIBLE);
				text_status.setText("交易关闭！");
				text_cancel.setVisibility(View.VISIBLE);
				text_cancel.setText("删除订单");
				text_ok.setVisibility(View.GONE);
			}
		}
		// Dispatches on the label shown, so these strings must match exactly the labels set in the
		// state branches above; "取消订单" opens dialog type 0 and "删除订单" opens type 1.
		text_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String value = ((TextView) arg0).getText().toString();
				if ("取消订单".equals(value)) {
					showdialog(0);
				} else if ("删除订单".equals(value)) {
					showdialog(1);
				}
			}
		});
		// Either confirm label opens dialog type 2. "去付款" opens PayOrderActivity with the order
		// id, the order total and the user's feeaccount.
		text_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String value = ((TextView) arg0).getText().toString();
				if ("确认消费".equals(value) || "确认收货".equals(value)) {
					showdialog(2);
				} else if ("去付款".equals(value)) {
					Intent it = new Intent(mContext, PayOrderActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("totalmoney", infor.getTotalmoney());
					it.putExtra("feeaccount", user.getFeeaccount());
					mContext.startActivity(it);
				}
			}
		});

		final ArrayList<OrderGoodListInfor> goods = infor.getMapItems();

		if (goods == null || goods.size() == 0) {
			layout_good.setVisibility(View.GONE);
		} else {
			layout_good.setVisibility(View.VISIBLE);
			// Clears rows left from an earlier init, since a re-fetch after a review runs init
			// again and would otherwise add duplicate rows.
			layout_good.removeAllViews(); // 移除所有视图
			for (int i = 0; i < goods.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_ordergood, null); // 商品视图
				ImageView iconImageView = (ImageView) view
						.findViewById(R.id.imageview);
				TextView titleTextView = (TextView) view
						.findViewById(R.id.textview_0);
				TextView textTextView = (TextView) view
						.findViewById(R.id.textview);
				TextView priceTextView = (TextView) view
						.findViewById(R.id.textview_1);
				TextView countTextView = (TextView) view
						.findViewById(R.id.textview_2);
				LinearLayout layout01 = (LinearLayout) view
						.findViewById(R.id.layout);
				TextView tuihuoTextView = (TextView) view
						.findViewById(R.id.textview_3);
				TextView pingjiaTextView = (TextView) view
						.findViewById(R.id.textview_4);
				LinearLayout layout02 = (LinearLayout) view
						.findViewById(R.id.linearlayout);
				// This local hides the field of the same name, so inside the loop text_status is
				// the row's status label, not the order header.
				TextView text_status = (TextView) view
						.findViewById(R.id.textview_5);

				OrderGoodListInfor good = goods.get(i);
				// A malformed image URL leaves the row with the default image and no load request.
				try {
					URL url = new URL(good.getImgurl());
					((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(iconImageView, url,
							mContext));
				} catch (MalformedURLException e) {
					iconImageView.setImageResource(R.drawable.default_image);
				}
				titleTextView.setText(good.getName());
				textTextView.setText(good.getMarque());
				priceTextView.setText("￥" + good.getPrice());
				countTextView.setText("X" + good.getBuycount());
				// Items with returntype "0" are not being returned. For these, the refund button
				// appears only for a non-physical order with tradetype "1" or a physical order
				// with tradetype "2". For example, entityflag "1" with tradetype "2" labels it 退货,
				// and entityflag "0" with tradetype "1" labels it 退款.
				if ("0".equals(good.getReturntype())) {
					// 不是退货订单
					if (("0".equals(infor.getEntityflag()) && "1".equals(infor
							.getTradetype()))
							|| ("1".equals(infor.getEntityflag()) && "2"
									.equals(infor.getTradetype()))) {
						layout01.setVisibility(View.VISIBLE);
						layout02.setVisibility(View.GONE);
						if ("0".equals(infor.getEntityflag())) {
							tuihuoTextView.setText("退款");
						} else {
							tuihuoTextView.setText("退货");
						}
						tuihuoTextView.setVisibility(View.VISIBLE);
						// Each row stores its goods item under a separate tag key per button
						// (bus_btn, button, account), so every listener recovers its own item from
						// the clicked view.
						tuihuoTextView.setTag(R.id.bus_btn, goods.get(i));
						tuihuoTextView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								OrderGoodListInfor infor = (OrderGoodListInfor) arg0
										.getTag(R.id.bus_btn);
								Intent it = new Intent(mContext,
										CancelOrderActivity.class);
								it.putExtra("infor", infor);
								// R.id.bus_btn doubles as the request code; onActivityResult
								// passes a successful result up and closes this screen.
								startActivityForResult(it, R.id.bus_btn);
							}
						});
					} else {
						tuihuoTextView.setVisibility(View.GONE);
					}

					// In the review state, replyflag "0" shows the review button. Any other
					// replyflag hides the action row and shows the rating: replytype "1" good, "2"
					// medium, and anything else bad.
					if ("3".equals(infor.getTradetype())) {
						// 待评价
						if ("0".equals(goods.get(i).getReplyflag())) {
							layout01.setVisibility(View.VISIBLE);
							layout02.setVisibility(View.GONE);
							pingjiaTextView.setVisibility(View.VISIBLE);
							pingjiaTextView.setTag(R.id.button, goods.get(i));
							pingjiaTextView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											OrderGoodListInfor infor = (OrderGoodListInfor) arg0
													.getTag(R.id.button);
											Intent it = new Intent(mContext,
													PingJiaAddActivity.class);
											// Opens the review form with keytype "2" and the goods
											// item's id; R.id.button is the request code that
											// triggers a re-fetch on success.
											it.putExtra("keytype", "2");
											it.putExtra("keyid", infor.getId());
											startActivityForResult(it,
													R.id.button);
										}
									});
						} else {
							layout01.setVisibility(View.GONE);
							layout02.setVisibility(View.VISIBLE);
							if ("1".equals(goods.get(i).getReplytype())) {
								text_status.setText("好评");
							} else if ("2".equals(goods.get(i).getReplytype())) {
								text_status.setText("中评");
							} else {
								text_status.setText("差评");
							}
						}
					} else {
						layout01.setVisibility(View.VISIBLE);
						layout02.setVisibility(View.GONE);
						pingjiaTextView.setVisibility(View.GONE);
					}
				} else {
					// Items under return hide the action row and show the return status; a
					// returntype other than "1" to "3" leaves the status text as inflated.
					layout01.setVisibility(View.GONE);
					layout02.setVisibility(View.VISIBLE);
					if ("1".equals(good.getReturntype())) {
						text_status.setText("处理中");
					} else if ("2".equals(good.getReturntype())) {
						text_status.setText("退款成功");
					} else if ("3".equals(good.getReturntype())) {
						text_status.setText("退款失败");
					}
				}
				// Tapping anywhere else on the row opens the goods detail for that item's
				// goods_id.
				view.setTag(R.id.account, goods.get(i));
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						OrderGoodListInfor infor = (OrderGoodListInfor) arg0
								.getTag(R.id.account);
						Intent it = new Intent(mContext,
								GoodsDetailInforActivity.class);
						it.putExtra("id", infor.getGoods_id());
						startActivity(it);
					}
				});
				layout_good.addView(view);
			}

		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case ORDER_SAVEOPERATE:
			// Both request types show the server's own message and leave the screen open.
			showTextDialog(baseResult.getMsg());
			break;
		case ORDER_GET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. A finished review re-fetches the order, and a
		// finished refund passes its data back to the caller and closes this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.button:
				getDetail();
				break;
			case R.id.bus_btn:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * type 0 asks to cancel, 1 to delete, 2 to confirm; any other value keeps the previous text. A
	 * fresh ButtonListener is attached on each call, so the right button always acts on the latest
	 * type.
	 */
	private void showdialog(int type) {
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.title));
		}
		if (type == 0) {
			dialog.setText("确定要取消当前订单？");
		} else if (type == 1) {
			dialog.setText("确定要删除当前订单？");
		} else if (type == 2) {
			dialog.setText("确定要确认当前订单？");
		}
		dialog.setButtonListener(new ButtonListener(type));
		dialog.show();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation info = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (info) {
		case ORDER_SAVEOPERATE:
			showTextDialog("操作失败");
			break;
		case ORDER_GET:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		layout_address = (RelativeLayout) findViewById(R.id.layout_1);
		image_divider = (ImageView) findViewById(R.id.imageview);
		text_receviename = (TextView) findViewById(R.id.textview_15);
		text_recevietelphone = (TextView) findViewById(R.id.textview_16);
		text_recevieaddress = (TextView) findViewById(R.id.textview_17);
		text_status = (TextView) findViewById(R.id.textview);
		text_servicetype = (TextView) findViewById(R.id.textview_0);
		text_servicetime = (TextView) findViewById(R.id.textview_7);
		text_servicepaytype = (TextView) findViewById(R.id.textview_1);
		text_shopname = (TextView) findViewById(R.id.textview_2);
		layout_good = (LinearLayout) findViewById(R.id.linearlayout); // 商品信息
		text_orderno = (TextView) findViewById(R.id.textview_3);
		text_ordertime = (TextView) findViewById(R.id.textview_4);
		text_totalmoney = (TextView) findViewById(R.id.textview_6);
		text_content = (TextView) findViewById(R.id.textview_8);
		layout_bottom = (LinearLayout) findViewById(R.id.layout); // 操作菜单
		text_cancel = (TextView) findViewById(R.id.cancel);
		text_ok = (TextView) findViewById(R.id.ok);
	}

	@Override
	protected void getExras() {
		// id is null if the caller did not put an "id" extra.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		// INVISIBLE hides the right title button but keeps its space in the title bar.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Remembers which confirmation dialog was opened so the right button sends the matching
	 * operation.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		int type;

		public ButtonListener(int type) {
			this.type = type;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Maps the dialog type to an operation code: 0 sends "2" to cancel, 1 sends "1" to
			// delete, 2 sends "3" to confirm. The reply is handled in the ORDER_SAVEOPERATE
			// branches of the callbacks.
			if (type == 0) {
				// 取消订单
				getNetWorker().orderSaveoperate(user.getToken(), "2",
						infor.getId());
			} else if (type == 1) {
				// 删除订单
				getNetWorker().orderSaveoperate(user.getToken(), "1",
						infor.getId());
			} else if (type == 2) {
				// 确认收货或确认消费
				getNetWorker().orderSaveoperate(user.getToken(), "3",
						infor.getId());
			}
		}

	}

}
