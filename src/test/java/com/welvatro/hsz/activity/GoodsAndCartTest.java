/*
 * Drives the goods detail, shop detail, model-and-quantity picker and cart screens against the
 * backend that the ShoppingTestCase base sets up, and each test logs in first. Helpers start a
 * screen and wait for its data. The tests then click views and compare what is shown with what the
 * backend reports afterwards, using net requests whose reply is read with answered(). Favourites
 * and cart lines are read back under the user's token after each UI action, polling where the
 * change lands later.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.db.VisitGoodDBHelper;
import com.welvatro.hsz.db.VisitShopDBHelper;
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.ShopDetailInfor;
import com.welvatro.hsz.module.User;

/**
 * 商品详情、商家详情、选型号和数量、购物车
 */
public class GoodsAndCartTest extends ShoppingTestCase {

	/**
	 * Starts the goods detail screen with the goods id as the "id" extra and returns the activity.
	 */
	private Activity goods(String id) {
		return start(GoodsDetailInforActivity.class, intent(GoodsDetailInforActivity.class).putExtra("id", id)).get();
	}

	/** 详情底部的按钮（列表的行里也有同样id的文字） */
	private static View bottom(Activity a, int id) {
		// Searches the whole decor view rather than calling findViewById, which returns the first
		// view with the id and could hit a row's text instead of the bottom button.
		return find(a.getWindow().getDecorView(), id, LinearLayout.class);
	}

	private static int icon(View image) {
		// Reads the resource id that Robolectric's shadow records for the ImageView's current
		// drawable, so the heart icon can be compared with a drawable constant.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** 等收藏的心变成这个图标 */
	private static void waitIcon(final View image, final int drawable) throws Exception {
		// Polls until the icon matches, because the favourite toggle does not show at once after
		// the click.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon(image) == drawable;
			}
		});
	}

	/** 当前用户收藏的商品（keytype 3）或商家 */
	private int favourites(User user, boolean shops) throws Exception {
		// Both lists ask for keytype "3" with the same positional arguments, except the eighth,
		// which is "" for shops and "0" for goods.
		if (shops)
			net.shopList(user.getToken(), "3", "", "", "", "", "1", "", "", "0", "", "", 0);
		else
			net.goodsList(user.getToken(), "3", "", "", "", "", "1", "0", "", "0", "", "", 0);
		// answered() yields the reply to the request just sent, cast to a list, so no favourites
		// gives 0.
		return ((List<?>) answered()).size();
	}

	/** 购物车界面，等它的列表拿到数据 */
	private Activity cartScreen() throws Exception {
		Activity a = start(MyShopCartActivity.class, intent(MyShopCartActivity.class)).get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.f_cart_list);
		// The adapter is only present once the cart data has arrived, so groups and children can
		// be read after this.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null;
			}
		});
		return a;
	}

	/** 购物车里各家商家的商品 */
	private List<?> cart(User user) throws Exception {
		// Reads the cart from the backend rather than the screen: one CartListInfor per shop, each
		// holding its goods lines.
		net.cartList(user.getToken());
		return (List<?>) answered();
	}

	@Test
	public void goodsIsShownRecordedFavouritedAndShared() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = goods("101");
		ListView list = (ListView) a.findViewById(R.id.listview);
		View head = row(list, 0);
		assertEquals("￥12.80", text(head, R.id.textview));
		assertEquals("红富士苹果", text(head, R.id.textview_1));
		assertEquals("鲜果生活超市", text(head, R.id.textview_2));
		// Opening the screen also records the visit in the local visited-goods table, newest goods
		// first in the select.
		assertEquals("101", VisitGoodDBHelper.get(a).select().get(0).getId());

		// The first click favourites the goods (filled heart, server count 1), and a click on the
		// header row fetched again unfavourites it (count 0).
		head.findViewById(R.id.imageview).performClick();
		waitIcon(head.findViewById(R.id.imageview), R.drawable.img_cang_s);
		assertEquals(1, favourites(user, false));
		head = row(list, 0);
		head.findViewById(R.id.imageview).performClick();
		waitIcon(head.findViewById(R.id.imageview), R.drawable.img_cang_n);
		assertEquals(0, favourites(user, false));

		click(a, R.id.title_btn_right);
		// settle() lets the share attempt run to its end before the toast is read.
		settle();
		assertEquals("分享取消", toast());
		head.findViewById(R.id.textview_4).performClick();// 商家电话
		assertTrue(buttonDialogText().contains("0532-80000011"));
	}

	@Test
	public void shopShowsItsGoodsIsFavouritedAndOpensItsMap() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = start(ShopDetailInforActivity.class, intent(ShopDetailInforActivity.class).putExtra("id", "11"))
				.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		View head = row(list, 0);
		assertEquals("鲜果生活超市", text(head, R.id.textview));
		assertEquals("香港中路10号", text(head, R.id.textview_0));
		// Row 2 holds two goods side by side, one in textview_0 and one in textview_4.
		View goods = row(list, 2);// 两件商品一行
		assertEquals("红富士苹果", text(goods, R.id.textview_0));
		assertEquals("进口香蕉", text(goods, R.id.textview_4));
		assertEquals("11", VisitShopDBHelper.get(a).select().get(0).getId());

		head.findViewById(R.id.imageview).performClick();
		waitIcon(head.findViewById(R.id.imageview), R.drawable.img_cang_s);
		// shops = true checks the shop favourites list, not the goods list.
		assertEquals(1, favourites(user, true));

		// Tapping the address starts the map screen with the whole ShopDetailInfor as a
		// serializable extra, whose id must be the shop's.
		head.findViewById(R.id.textview_0).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("11", ((ShopDetailInfor) map.getSerializableExtra("shopdetail")).getId());
	}

	@Test
	public void modelAndQuantityAreCheckedThenTheGoodsGoesIntoTheCart() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = goods("103");
		row((ListView) a.findViewById(R.id.listview), 0);
		bottom(a, R.id.textview_0).performClick();// 加入购物车
		Activity select = started(a);
		// The stock label shows that the picker has loaded goods 103 with stock 50 before any
		// clicks.
		waitText(select, R.id.textview_3, "库存50");
		assertEquals("加入购物车", text(select, R.id.title_text));
		// 49 plus clicks take the count from 1 to 50, the stock, and one more click is refused
		// with a toast while the count stays at 50.
		for (int i = 1; i < 50; i++)
			click(select, R.id.imageview_1);
		assertEquals("50", text(select, R.id.textview_2));
		click(select, R.id.imageview_1);
		assertEquals("抱歉，商品的数量不能超过库存量", toast());
		assertEquals("50", text(select, R.id.textview_2));
		// i runs from 50 down to 3, giving 48 minus clicks, so the count ends at 50 − 48 = 2.
		for (int i = 50; i > 2; i--)
			click(select, R.id.imageview_0);
		click(select, R.id.button);
		assertEquals("请选择一个属性", waitDialog());

		GridView grid = (GridView) select.findViewById(R.id.gridview);
		// getView builds the grid cell at position 1, and clicking its text selects that model.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.textview).performClick();// 250ml×24盒
		click(select, R.id.button);
		assertEquals("已加入购物车", waitDialog());
		// later() runs the delayed work after the success dialog, after which the picker is
		// finishing.
		later();
		assertTrue(select.isFinishing());
		// The first line of the first shop in the cart must be this goods with count 2 and the
		// chosen model's price.
		CartListInfor shop = (CartListInfor) cart(user).get(0);
		CartGoodInfor line = shop.getCartItems().get(0);
		assertEquals("纯牛奶", line.getName());
		assertEquals(2, line.getBuycount());
		assertEquals("85.00", line.getPrice());
	}

	@Test
	public void buyNowKeepsTheModelAndTheRemark() throws Exception {
		User user = login("13800000001", "123456");
		Activity a = goods("103");
		row((ListView) a.findViewById(R.id.listview), 0);
		bottom(a, R.id.textview_1).performClick();// 立即购买
		Activity select = started(a);
		waitText(select, R.id.textview_3, "库存50");
		assertEquals("直接购买", text(select, R.id.title_text));
		// One plus click makes the count 2, so the order total later reads 2 × 85.00 = 170.00.
		click(select, R.id.imageview_1);
		click(select, R.id.button);
		assertEquals("请选择一个属性", waitDialog());
		GridView grid = (GridView) select.findViewById(R.id.gridview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.textview).performClick();// 250ml×24盒
		click(select, R.id.button);
		// Buying now skips the cart: the picker starts the order screen directly and finishes
		// itself.
		Activity order = started(select);
		assertEquals(SubmitOtherOrderActivity.class, order.getClass());
		assertTrue(select.isFinishing());
		waitText(order, R.id.textview_11, "￥170.00");
		View line = ((LinearLayout) shop(order).findViewById(R.id.layout)).getChildAt(0);
		assertEquals("￥85.00", text(line, R.id.textview_1));
		assertEquals("250ml×24盒", text(line, R.id.textview_5));
		// The remark contains double quotes to show that they reach the stored order unchanged.
		type(order, R.id.edittext, "放门口\"快递柜\"");
		click(order, R.id.textview_14);
		// Submitting starts the payment screen with the total and the new order id, and the order
		// is then read back from the backend by that id.
		Activity pay = started(order);
		assertEquals("170.00", pay.getIntent().getStringExtra("totalmoney"));
		OrderListInfor o = order(user, pay.getIntent().getStringExtra("id"));
		assertEquals("放门口\"快递柜\"", o.getContent());
		assertEquals("250ml×24盒", o.getMapItems().get(0).getMarque());
		assertEquals("85.00", o.getMapItems().get(0).getPrice());
	}

	@Test
	public void cartChangesDeletesClearsAndChecksOut() throws Exception {
		final User user = login("13800000001", "123456");
		// Each answered() consumes one add reply before the next request; goods 101, 102 (×2) and
		// 105 end up in two shop groups.
		net.cartAdd(user.getToken(), "101", "1", "0");
		answered();
		net.cartAdd(user.getToken(), "102", "2", "0");
		answered();
		net.cartAdd(user.getToken(), "105", "1", "0");
		answered();
		Activity a = cartScreen();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.f_cart_list);
		ExpandableListAdapter cart = list.getExpandableListAdapter();
		assertEquals(2, cart.getGroupCount());
		click(a, R.id.f_cart_add);
		assertEquals("您还没有选择商品", waitDialog());

		// 香蕉加一件
		cart.getChildView(0, 1, false, null, list).findViewById(R.id.imageview_2).performClick();
		waitText(a, R.id.f_cart_total, "￥25.50");
		assertEquals(3, ((CartListInfor) cart(user).get(0)).getCartItems().get(1).getBuycount());
		// 长按删除苹果
		cart.getChildView(0, 0, false, null, list).findViewById(R.id.child_allview).performLongClick();
		clickInDialog("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((CartListInfor) cart(user).get(0)).getCartItems().size() == 1;
			}
		});

		// After the deletion, selecting all and checking out sends flag "1" and the two remaining
		// lines to the order screen.
		click(a, R.id.f_cart_allchoose);
		assertEquals("￥50.50", text(a, R.id.f_cart_total));
		click(a, R.id.f_cart_add);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(SubmitOtherOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1", order.getStringExtra("flag"));
		assertEquals(2, ((ArrayList<?>) order.getSerializableExtra("infors")).size());

		// A fresh cart screen is opened; selecting all and then the title's right button clears
		// the cart after confirmation, polled on the server.
		Activity again = cartScreen();
		click(again, R.id.f_cart_allchoose);
		click(again, R.id.title_btn_right);
		clickInDialog("确定");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return cart(user).isEmpty();
			}
		});
		// 清空后没有选中的商品可下单
		waitText(again, R.id.f_cart_total, "￥0.00");
		click(again, R.id.f_cart_add);
		assertEquals("您还没有选择商品", waitDialog());
	}
}
