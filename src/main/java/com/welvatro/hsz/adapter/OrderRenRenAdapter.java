/*
 * Binds a list of Delivery orders to list rows and turns taps on each row into screen launches,
 * confirmation dialogs and network calls. getView inflates or reuses a row and setData fills it.
 * setData picks the row button's text, look and listener from keytype and the order's status.
 * onClick, onLongClick and the two dialog listeners share the notice field: the click handlers
 * store the tapped order there, and the dialog callbacks later read it to send deliveryCancel or
 * orderSaveoperate through the BaseNetWorker given to the constructor.
 */
package com.welvatro.hsz.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.RenrenOrderDetailFa0Activity;
import com.welvatro.hsz.activity.RenrenOrderDetailFa1Activity;
import com.welvatro.hsz.activity.RenrenOrderDetailKuai0Activity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class OrderRenRenAdapter extends HemaAdapter implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * The constructor replaces this list with the caller's list reference, so changes the caller
	 * makes to that list show on the next redraw.
	 */
	private ArrayList<Delivery> infors = new ArrayList<Delivery>();
	private BaseNetWorker netWorker;
	private XtomListView listView;
	/**
	 * Compared as a string: "1" gives the cancel/delete buttons and the Fa detail screens, "2"
	 * gives start-delivery and the Kuai0 detail screen.
	 */
	private String keytype;

	public OrderRenRenAdapter(Context mContext, ArrayList<Delivery> infors,
			XtomListView listView, BaseNetWorker netWorker, String keytype) {
		super(mContext);
		this.infors = infors;
		this.listView = listView;
		this.netWorker = netWorker;
		this.keytype = keytype;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, for example 0 orders gives a count of 1, so
		// getView can show the empty view in it.
		return infors != null && infors.size() != 0 ? infors.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs before infors.get so the single placeholder row from getCount never indexes an
		// empty list.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_renrenorder, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			// The holder is stored under a tag key so the row's other tags (R.id.button, and the
			// order on allitem) are kept apart from it.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Delivery infor = infors.get(position);
		setData(position, holder, infor);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Delivery infor) {
		// 商品图片
		try {
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new ImageTask(holder.imageView, url,
					mContext, null);
			// The image task is registered with the list view by row position; a URL that fails to
			// parse falls back to the default image instead.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_paytype.setVisibility(View.GONE);
		// 始发地址
		holder.quhuo.setText(infor.getStart_address());
		// 终点地址
		holder.fahuo.setText(infor.getEnd_address());
		// 运费
		holder.money.setText(infor.getPay());
		// 商品名称
		holder.name.setText(infor.getName());
		// 商品类别
		holder.type.setText(infor.getTypename());
		// 商品的价钱
		holder.price.setText(infor.getPrice());
		// 件数
		holder.count.setText("+" + infor.getNum());
		// 哪个界面
		if ("1".equals(keytype)) {
			String status = infor.getStatus();
			holder.button.setVisibility(View.VISIBLE);
			// For keytype "1", status "0" shows cancel shipment, "3" shows delete order in grey on
			// the submit background, "1" and "2" show cancel order, and any other status hides the
			// button.
			if ("0".equals(status)) {
				holder.button.setText("取消发货");
				holder.button.setTag(infor);
				holder.button.setOnClickListener(this);
			} else if ("3".equals(status)) {
				holder.button.setText("删除订单");
				holder.button.setTextColor(mContext.getResources().getColor(
						R.color.hui));
				holder.button
						.setBackgroundResource(R.drawable.bt_submit);
				holder.button.setTag(infor);
				holder.button.setOnClickListener(this);
			} else if ("1".equals(status)
					|| "2".equals(status)) {
				holder.button.setText("取消订单");
				holder.button.setTag(infor);
				holder.button.setOnClickListener(this);
			} else {
				holder.button.setVisibility(View.GONE);
			}
		} else {
			String status = infor.getStatus();
			// For any other keytype, status "1" shows a clickable start-delivery button, "2" shows
			// an in-progress label in blue on a transparent background with no listener set here,
			// and every other status hides the button.
			if ("3".equals(status)) {
				holder.button.setVisibility(View.GONE);
			} else if ("1".equals(status)) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("开始配送");
				holder.button.setTag(infor);
				holder.button.setOnClickListener(this);
			} else if ("2".equals(status)) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setText("正在配送...");
				holder.button.setTag(infor);
				holder.button.setBackgroundColor(mContext.getResources()
						.getColor(R.color.transparent));
				holder.button
						.setTextColor(mContext.getResources().getColor(
								R.color.lan));
			} else {
				holder.button.setVisibility(View.GONE);
			}
		}
		// The order rides on the row as its tag, so the shared click and long-click handlers know
		// which order was touched.
		holder.allitem.setTag(infor);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.quhuo = (TextView) view.findViewById(R.id.quhuo);
		holder.fahuo = (TextView) view.findViewById(R.id.fawang);
		holder.money = (TextView) view.findViewById(R.id.yunfei);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.text_paytype = (TextView) view.findViewById(R.id.textview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.type = (TextView) view.findViewById(R.id.type);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.button = (Button) view.findViewById(R.id.button);
	}

	/**
	 * Set by onClick and onLongClick to the last touched order; the confirm dialog and the
	 * long-press menu act on whatever order is stored here when their buttons are pressed.
	 */
	public Delivery notice;

	@Override
	public void onClick(View v) {
		notice = (Delivery) v.getTag();
		String status = notice.getStatus();
		switch (v.getId()) {
		case R.id.button:// 取消订单或开始配送
			hm_lshApplication application = hm_lshApplication.getInstance();
			User user = application.getUser_2();
			// keytype "1" asks for confirmation first, while keytype "2" with status "1" starts
			// delivery at once with no dialog.
			if ("1".equals(keytype)) {
				alertDialog(status);
			} else if ("2".equals(keytype)
					&& "1".equals(status)) {
				// 点击开始配送按钮,开始配送
				netWorker.distribute(user.getToken(), notice.getId());
			}
			break;
		case R.id.allitem:// 点击查看
			// Status "0" opens the Fa0 detail screen with only the id; statuses "1" to "3" open
			// the Fa1 screen with the id plus the status as an int extra.
			if ("1".equals(keytype)) {
				if ("0".equals(status)) {
					Intent it = new Intent(mContext,
							RenrenOrderDetailFa0Activity.class);
					it.putExtra("id", notice.getId());
					mContext.startActivity(it);
				} else if ("1".equals(status)) {
					Intent it = new Intent(mContext,
							RenrenOrderDetailFa1Activity.class);
					it.putExtra("id", notice.getId());
					it.putExtra("status", 1);
					mContext.startActivity(it);
				} else if ("2".equals(status)) {
					Intent it = new Intent(mContext,
							RenrenOrderDetailFa1Activity.class);
					it.putExtra("id", notice.getId());
					it.putExtra("status", 2);
					mContext.startActivity(it);
				} else if ("3".equals(status)) {
					Intent it = new Intent(mContext,
							RenrenOrderDetailFa1Activity.class);
					it.putExtra("id", notice.getId());
					it.putExtra("status", 3);
					mContext.startActivity(it);
				}
			}
			// Both branches open the Kuai0 detail screen with just the id, whatever the status.
			if ("2".equals(keytype)) {
				if ("1".equals(status)) {
					Intent it = new Intent(mContext,
							RenrenOrderDetailKuai0Activity.class);
					it.putExtra("id", notice.getId());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							RenrenOrderDetailKuai0Activity.class);
					it.putExtra("id", notice.getId());
					mContext.startActivity(it);
				}
			}
			break;
		default:
			break;
		}
	}

	private HemaButtonDialog dialog;

	/**
	 * Builds the dialog once and reuses it, changing only its message for each status; confirming
	 * always calls deliveryCancel, including in the delete-order case.
	 */
	private void alertDialog(String status) {
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.word_black));
			dialog.setButtonListener(new ButtonListener());
		}
		if ("0".equals(status)) {// 未发布，取消发货
			dialog.setText("确定要取消发货吗?");
		} else if ("1".equals(status)) {
			dialog.setText("确定要取消订单吗?");
		} else if ("2".equals(status)) {
			dialog.setText("确定要取消订单吗?\n已经开始配送，运费将不返还");
		} else {
			dialog.setText("确定要删除此订单吗?");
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
			// The dialog closes first, then the cancel request goes out with the current user's
			// token and the id from notice.
			dialog.cancel();
			hm_lshApplication application = hm_lshApplication.getInstance();
			User user = application.getUser_2();
			netWorker.deliveryCancel(user.getToken(), notice.getId());
		}
	}

	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Rounds the bitmap's corners with a radius of 15 before it is shown.
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15f);
			super.setBitmap(bitmap);
		}
	}

	private static class ViewHolder {
		View allitem;
		TextView quhuo;
		TextView fahuo;
		ImageView imageView;
		TextView text_paytype;
		TextView name;
		TextView type;
		TextView price;
		TextView count;
		TextView money;
		Button button;
	}

	private AlertDialog.Builder builder;

	@Override
	public boolean onLongClick(View v) {
		notice = (Delivery) v.getTag();
		String status = notice.getStatus();
		switch (v.getId()) {
		case R.id.allitem:// 长按
			// Only orders with status "3" or "4" get the delete menu; the method returns true
			// anyway, so the long press is consumed.
			if (status.equals("3")
					|| status.equals("4")) {
				showLongDialog();
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void showLongDialog() {
		// The builder is created once and reused, so the title is set again on every call to show
		// the current order's name.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getName());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle(notice.getName());
		builder.show();
	}

	private class LongItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Item 0 is the first entry of R.array.delete; it sends orderSaveoperate with "2" for
			// the order held in notice.
			case 0:// 删除
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				User user = application.getUser_2();
				netWorker.orderSaveoperate(user.getToken(),
						"2", notice.getId());
				break;
			default:
				break;
			}
		}
	}
}
