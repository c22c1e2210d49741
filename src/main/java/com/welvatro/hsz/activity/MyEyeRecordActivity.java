/*
 * Shows the user's locally stored browsing history in two tabs, goods and shops. Each tab's list
 * is read from its own database helper and bound to a list adapter. The goods list loads when the
 * screen is built, while the shop list is read only on the first tap of the shop tab. The flag
 * field tracks the active tab and decides which list the clear button checks and which store the
 * confirmation dialog wipes. The network callbacks stay empty because all data here comes from
 * local storage.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.GoodsVisitAdapter;
import com.welvatro.hsz.adapter.ShopVisitListAdapter;
import com.welvatro.hsz.db.VisitGoodDBHelper;
import com.welvatro.hsz.db.VisitShopDBHelper;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.ShopDetailInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class	MyEyeRecordActivity extends BaseActivity{

	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_goods;
	private ImageView image_goods;
	private RefreshLoadmoreLayout layout_goods;
	private XtomListView listView_good;
	private TextView text_shop;
	private ImageView image_shop;
	private RefreshLoadmoreLayout layout_shop;
	private XtomListView listView_shop;
	private ProgressBar progressBar;
	private GoodsVisitAdapter adapter_goods;
	private ShopVisitListAdapter adapter_shops;
	private VisitGoodDBHelper helper;
	private VisitShopDBHelper helper_shop;
	/**
	 * Both lists start empty so the clear button's size checks work before any data is read; init
	 * and the first shop-tab tap replace them with what the helpers select.
	 */
	private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	private ArrayList<ShopDetailInfor> shops = new ArrayList<ShopDetailInfor>();
	private int flag =1;   //1 商品    2商家
	/**
	 * Guards the one-time read of the shop history; once false, later shop-tab taps only switch
	 * visibility and reuse the existing adapter.
	 */
	private boolean isFirst = true;
	/**
	 * Created on first use and then kept, so its buttons are styled once while its message and
	 * listener are reset on every show.
	 */
	private HemaButtonDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate call, and init runs after it; init
		// dereferences list and layout views that findView assigns, so they must already be found
		// when init runs.
		setContentView(R.layout.activity_eyerecord);
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Reads the goods history synchronously, binds it, and leaves the goods tab showing with the
	 * shop tab hidden, which matches the initial flag of 1.
	 */
	private void init() {
		helper = VisitGoodDBHelper.get(mContext);
		goods = helper.select();
		adapter_goods = new GoodsVisitAdapter(mContext,goods,listView_good);
		adapter_goods.setEmptyString("抱歉，您尚未浏览任何商品");
		listView_good.setAdapter(adapter_goods);
		progressBar.setVisibility(View.GONE);
		layout_goods.setVisibility(View.VISIBLE);
		layout_shop.setVisibility(View.GONE);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		
	}
	
	
	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_goods = (TextView) findViewById(R.id.layout_0);
		image_goods = (ImageView) findViewById(R.id.imageview_0);
		layout_goods = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView_good = (XtomListView) findViewById(R.id.listview);
		text_shop = (TextView) findViewById(R.id.layout_1);
		image_shop = (ImageView) findViewById(R.id.imageview_1);
		layout_shop = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		listView_shop = (XtomListView) findViewById(R.id.listview1);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		title.setText("浏览记录");
		right.setText("清空");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty history for the active tab ends with a toast and returns, so the
				// dialog is only offered when there is something to clear.
				if(flag == 1){ //商品
					if(goods==null||goods.size()==0){
						XtomToastUtil.showShortToast(mContext, "您尚未收藏任何商品");
						return;
					}
				}else{//商家
					if(shops==null||shops.size()==0){
						XtomToastUtil.showShortToast(mContext, "您尚未收藏任何商家");
						return;
					}
				}
				showClearDialog();
			}
		});
		
		text_goods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1;
				image_goods.setVisibility(View.VISIBLE);
				layout_goods.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.GONE);
				image_shop.setVisibility(View.INVISIBLE);
				layout_goods.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.GONE);
			}
		});
		// Both lists come entirely from local storage, so pull-to-refresh and load-more are turned
		// off.
		layout_goods.setLoadmoreable(false);
		layout_goods.setRefreshable(false);
		
		text_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 2;
				image_goods.setVisibility(View.INVISIBLE);
				layout_goods.setVisibility(View.GONE);
				layout_shop.setVisibility(View.VISIBLE);
				image_shop.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.VISIBLE);
				layout_goods.setVisibility(View.GONE);
				
				// flag only becomes 2 through this handler, so by the time the clear dialog acts
				// on shops, this block has already set helper_shop and adapter_shops.
				if(isFirst){
					isFirst = false;
					progressBar.setVisibility(View.VISIBLE);
					helper_shop = VisitShopDBHelper.get(mContext);
					shops = helper_shop.select();
					adapter_shops = new ShopVisitListAdapter(mContext, shops, listView_shop);
					adapter_shops.setEmptyString("抱歉，您尚未浏览任何商家");
					listView_shop.setAdapter(adapter_shops);
					progressBar.setVisibility(View.GONE);
				}

			}
		});
		layout_shop.setLoadmoreable(false);
		layout_shop.setRefreshable(false);
	}
	
	private void showClearDialog() {
		if(mDialog==null){
			mDialog = new HemaButtonDialog(mContext);
			mDialog.setLeftButtonText("取消");
			mDialog.setRightButtonText("清空");
			mDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.hong));
		}
		if(flag == 1){
			mDialog.setText("是否清空商品的浏览记录?");
		}else{
			mDialog.setText("是否清空商家的浏览记录?");
		}		
		// A new listener is attached on each show; it reads flag when a button is clicked, not
		// when the dialog opens.
		mDialog.setButtonListener(new ButtonListener());
		mDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener{
		 
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();	
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// Deletes the stored rows through the helper, then empties the in-memory list and
			// notifies the adapter so the list redraws and shows its empty message.
			dialog.cancel();
			if(flag==1){
				helper.clear();
				goods.clear();
				adapter_goods.notifyDataSetChanged();
			}else{
				helper_shop.clear();
				shops.clear();
				adapter_shops.notifyDataSetChanged();
			}
		}	
	}
}
