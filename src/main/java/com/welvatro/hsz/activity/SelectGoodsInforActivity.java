/*
 * Lets the user choose a quantity and, when the product has models, exactly one model for the
 * first item of the first merchant entry passed in, then either adds it to the cart or starts a
 * direct order. The intent extras fill carts, type and tpltype. onCreate then takes the item and
 * the user and requests the model list. The success callback stores that list and calls init to
 * fill the views. The submit listener sends cartAdd when type is "0" and otherwise opens
 * SubmitOtherOrderActivity with a rebuilt one-item cart.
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
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.MarqueAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.module.MarqueListInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.CityGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class SelectGoodsInforActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;

	private TextView text_inforname;
	private ImageView imageView;
	private TextView text_goodname;
	private TextView text_price;
	private ImageView image_minus;
	private TextView text_goodcount;
	private ImageView image_plus;
	private TextView text_remaincount;
	private TextView text_submit;
	private CityGridView gridView;

	/**
	 * Starts as an empty list and is replaced by the "infors" extra; only element 0 and its first
	 * cart item are read.
	 */
	private ArrayList<CartListInfor> carts = new ArrayList<CartListInfor>();
	/**
	 * Replaced by the server result, which may be null; init treats null and empty the same way.
	 */
	private ArrayList<MarqueListInfor> marqueList = new ArrayList<MarqueListInfor>();
	/**
	 * "0" means add to cart; the submit listener treats every other value as a direct purchase.
	 */
	private String type;
	private String tpltype;

	private MarqueAdapter adapter;

	private CartGoodInfor good;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectgoodinfor);
		super.onCreate(savedInstanceState);
		// Needs getExras to have already replaced carts, because the initial field list is empty
		// and get(0) would throw.
		good = carts.get(0).getCartItems().get(0);
		user = hm_lshApplication.getInstance().getUser_2();
		getMarqueList();
	}

	private void getMarqueList() {
		getNetWorker().marqueList(good.getKeyid());
	}

	/**
	 * Runs only after the model list arrives, so the views stay empty if that request fails.
	 * Creating the adapter here is also how submit knows whether a model must be picked: with no
	 * models, adapter stays null.
	 */
	private void init() {
		try {
			URL url = new URL(good.getImgurl());
			imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
		} catch (MalformedURLException e) {
			// A malformed image URL falls back to the default picture instead of failing.
			imageView.setImageResource(R.drawable.default_image);
		}
		text_goodname.setText(good.getName());
		text_price.setText(isNull(good.getPrice()) ? "￥0" : "￥"
				+ good.getPrice());
		if (marqueList == null || marqueList.size() == 0) {
			text_inforname.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		} else {
			text_inforname.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			adapter = new MarqueAdapter(mContext, marqueList);
			gridView.setAdapter(adapter);
		}

		// The displayed text is the only place the quantity is kept; the plus, minus and submit
		// handlers all parse it back from here.
		text_goodcount.setText("1");
		text_remaincount.setText("库存"
				+ (isNull(good.getRemaincount()) ? "0" : good.getRemaincount()));
	}

	/**
	 * Keeps at most one model checked by comparing references against the adapter's current
	 * selection. Clicking the selected model again unchecks it, but adapter.marqueInfor itself is
	 * not cleared here.
	 */
	public void changeBackGround() {

		for (MarqueListInfor infor : marqueList) {
			if (infor == adapter.marqueInfor) {
				if (infor.isChecked()) {
					infor.setChecked(false);
				} else {
					infor.setChecked(true);
				}
			} else {
				infor.setChecked(false);
			}
		}
		adapter.setInfors(marqueList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showProgressDialog("正在添加...");
			break;
		case MARQUE_LIST:
			showProgressDialog("正在获取...");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_ADD:
			cancelProgressDialog();
			break;
		case MARQUE_LIST:
			cancelProgressDialog();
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
		case CART_ADD:
			showTextDialog(baseResult.getMsg());
			// Waits 1000 ms so the server message can be read before the screen closes; title only
			// serves as a view to post the delay on.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case MARQUE_LIST:
			// The MARQUE_LIST response arrives as a paged array result, which is why this cast is
			// made.
			HemaPageArrayResult<MarqueListInfor> mResult = (HemaPageArrayResult<MarqueListInfor>) baseResult;
			marqueList = mResult.getObjects();
			init();
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showTextDialog("添加购物车失败");
			break;
		case MARQUE_LIST:
			showTextDialog("获取数据失败");
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		imageView = (ImageView) findViewById(R.id.imageview);
		text_goodname = (TextView) findViewById(R.id.textview);
		text_price = (TextView) findViewById(R.id.textview_0);
		text_inforname = (TextView) findViewById(R.id.textview_1);
		gridView = (CityGridView) findViewById(R.id.gridview);
		image_minus = (ImageView) findViewById(R.id.imageview_0);
		text_goodcount = (TextView) findViewById(R.id.textview_2);
		image_plus = (ImageView) findViewById(R.id.imageview_1);
		text_remaincount = (TextView) findViewById(R.id.textview_3);
		text_submit = (TextView) findViewById(R.id.button);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
		carts = (ArrayList<CartListInfor>) mIntent
				.getSerializableExtra("infors");
		type = mIntent.getStringExtra("type");
		tpltype = mIntent.getStringExtra("tpltype");
	}

	@Override
	protected void setListener() {
		if ("0".equals(type)) {
			title.setText("加入购物车");
		} else if ("1".equals(type)) {
			title.setText("直接购买");
		}
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = text_goodcount.getText().toString();
				int c = Integer.parseInt(count);
				// Keeps the quantity at a minimum of 1.
				if (c == 1) {
					XtomToastUtil.showShortToast(mContext, "抱歉，商品的数量至少为1");
				} else {
					c--;
					text_goodcount.setText(String.valueOf(c));
				}
			}
		});
		image_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = text_goodcount.getText().toString();
				int c = Integer.parseInt(count);
				// A missing stock value counts as 0. With stock "5", the count rises 1→5 and the
				// next tap shows the toast. With stock 0, even the first tap is refused.
				String remain = isNull(good.getRemaincount()) ? "0" : good
						.getRemaincount();
				int r = Integer.parseInt(remain);
				if (c >= r) {
					XtomToastUtil.showShortToast(mContext, "抱歉，商品的数量不能超过库存量");
				} else {
					c++;
					text_goodcount.setText(String.valueOf(c));
				}
			}
		});
		text_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = text_goodcount.getText().toString();
				if ("0".equals(type)) {
					// Goods without attributes are added with id "0"
					String idString = "";
					// A null adapter means init found no models, so the cart request uses id "0".
					if(adapter == null){
						idString = "0";
					}else{
						if(adapter.marqueInfor == null){
							showTextDialog("请选择一个属性");
							return;
						}
						idString = adapter.marqueInfor.getId();
					}
					// Sends the parsed-on-submit quantity string as it is displayed; the result is
					// handled in callBackForServerSuccess, which closes the screen.
					getNetWorker().cartAdd(user.getToken(), good.getKeyid(),
							count,idString);
				} else {
					// 与加入购物车一样须选一个属性；按所选型号的名称和价格下单
					String marque_id = "0";
					if (adapter != null) {
						if (adapter.marqueInfor == null) {
							showTextDialog("请选择一个属性");
							return;
						}
						MarqueListInfor m = adapter.marqueInfor;
						marque_id = m.getId();
						// Rebuilds the item with the chosen model's price and the model name in
						// place of the original values. The buy count of 1 passed here is
						// overwritten just below.
						good = new CartGoodInfor(good.getClient_id(), good.getKeyid(), good.getName(), m.getPrice(), 1,
								m.getName(), good.getImgurl(), good.getPayflag(), good.getRegdate(), good.getRemaincount());
					}
					ArrayList<CartGoodInfor> goods = new ArrayList<CartGoodInfor>();
					goods.add(good);
					// Applies the quantity chosen on screen, so the order uses the displayed count
					// rather than the constructor's 1.
					good.setBuycount(Integer.parseInt(count));
					
					// Replaces the received carts with one merchant entry holding only this item,
					// reusing the same list object for the "infors" extra.
					CartListInfor c = carts.get(0);
					CartListInfor infor = new CartListInfor(c.getMerchant_id(),
							c.getMerchant_name(),c.getMerchant_address(), c.getSendfee(),
							c.getSendfee_free(), goods);
					carts.clear();
					carts.add(infor);
					Intent it = new Intent(mContext,
							SubmitOtherOrderActivity.class);
					it.putExtra("infors", carts);
					it.putExtra("tpltype", tpltype);
					// Stays "0" when the product has no models, matching the cart branch's id for
					// that case.
					it.putExtra("marque_id", marque_id);
					startActivity(it);
					// Closes this screen so pressing Back from the order screen does not return to
					// the selection.
					finish();
				}
			}
		});
	}
}
