/*
 * Covers the food ordering screens and the service and post detail screens against the test
 * backend. orderTwoDishes builds a two-dish order on one restaurant's menu, checking the running
 * total and the delivery note, and then moves to the order confirmation. The tests pay part of
 * that order with points, require an address, reuse a dish row and open a dish's pictures. The
 * service detail is checked for calling, chatting and leaving a review, and the post detail for
 * favouriting and calling its owner.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.welvatro.hsz.R;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.User;

/**
 * 点餐（选菜、确认订单）和服务、帖子的详情（电话、聊天、收藏、评价）
 */
public class FoodAndServiceTest extends ShoppingTestCase {

	/** 海鲜大排档的菜单，点两道菜后“选好了” */
	private Activity orderTwoDishes() throws Exception {
		// The extras id, tpltype and tplid select the restaurant's menu.
		Activity menu = start(FoodGoodsDetailInforActivity.class, intent(FoodGoodsDetailInforActivity.class)
				.putExtra("id", "12").putExtra("tpltype", "9").putExtra("tplid", "29")).get();
		ListView list = (ListView) menu.findViewById(R.id.listview);
		View dish = row(list, 1);
		// Tapping the picture picks the set meal and reveals its count controls; plus makes it 2
		// at 2 × 128.00 = 256.00, and minus brings it back to 1.
		dish.findViewById(R.id.imageview_0).performClick();// 海鲜双人套餐
		dish.findViewById(R.id.imageview_2).performClick();// +
		assertEquals("2", text(dish, R.id.textview_4));
		assertEquals("￥256.00", screenText(menu, R.id.textview_1));
		dish.findViewById(R.id.imageview_1).performClick();// −
		assertEquals("1", text(dish, R.id.textview_4));
		row(list, 2).findViewById(R.id.imageview_0).performClick();// 火锅团购双人餐
		assertEquals("海鲜大排档", text(menu, R.id.title_text));
		assertEquals("2", screenText(menu, R.id.textview_0));
		// Adding the hotpot meal gives two dishes at 227.00, so the hotpot costs 227.00 − 128.00 =
		// 99.00; that is over 30.00, so no delivery fee is added.
		assertEquals("￥227.00", screenText(menu, R.id.textview_1));
		assertEquals("配送费￥3.00,满￥30.00免运费", screenText(menu, R.id.textview_2));
		outsideLists(menu.getWindow().getDecorView(), R.id.textview_3).performClick();// 选好了
		Activity order = started(menu);
		assertEquals(FoodOrderActivity.class, order.getClass());
		waitText(order, R.id.textview_6, "￥227.00");
		return order;
	}

	@Test
	public void aRecycledDishRowShowsItsOwnDish() throws Exception {
		Activity menu = start(FoodGoodsDetailInforActivity.class, intent(FoodGoodsDetailInforActivity.class)
				.putExtra("id", "12").putExtra("tpltype", "9").putExtra("tplid", "29")).get();
		ListView list = (ListView) menu.findViewById(R.id.listview);
		View dish = row(list, 1);
		dish.findViewById(R.id.imageview_0).performClick();
		dish.findViewById(R.id.imageview_2).performClick();
		// Passing the row back as convertView for position 2 must return that same view, rebound
		// to the unpicked hotpot meal, so the count layout hides.
		assertEquals(dish, list.getAdapter().getView(2, dish, list));// 火锅团购双人餐
		assertEquals(View.VISIBLE, dish.findViewById(R.id.imageview_0).getVisibility());
		assertEquals(View.GONE, dish.findViewById(R.id.layout).getVisibility());
		// Rebinding to position 1 must bring back the picked state and count 2, so the selection
		// is kept per dish, not in the view.
		list.getAdapter().getView(1, dish, list);// 海鲜双人套餐
		assertEquals(View.VISIBLE, dish.findViewById(R.id.layout).getVisibility());
		assertEquals("2", text(dish, R.id.textview_4));
	}

	@Test
	public void aDishPopupShowsTheDishPictures() throws Exception {
		Activity menu = start(FoodGoodsDetailInforActivity.class, intent(FoodGoodsDetailInforActivity.class)
				.putExtra("id", "12").putExtra("tpltype", "9").putExtra("tplid", "29")).get();
		row((ListView) menu.findViewById(R.id.listview), 1).performClick();// 海鲜双人套餐
		// The dish popup appears later, so the test waits for the application's latest popup to be
		// showing; its pager holds one picture.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow pop = shadowOf(app).getLatestPopupWindow();
				return pop != null && pop.isShowing();
			}
		});
		assertEquals(1, ((ViewPager) inPopup(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void dishesAreOrderedWithPoints() throws Exception {
		User user = login("13800000001", "123456");
		Activity order = orderTwoDishes();
		assertEquals("确认订单", text(order, R.id.title_text));
		((ToggleButton) order.findViewById(R.id.togglebutton0)).setChecked(true);
		// 2000 points worth 20.00 take 227.00 down to 207.00.
		assertEquals("￥207.00", text(order, R.id.textview_6));
		click(order, R.id.textview_8);
		Activity pay = started(order);
		assertEquals(PayOrderActivity.class, pay.getClass());
		assertEquals("207.00", pay.getIntent().getStringExtra("totalmoney"));
		// 没选服务方式时，订单带的是界面上显示的默认服务时间
		assertEquals(text(order, R.id.textview_4),
				order(user, pay.getIntent().getStringExtra("id")).getServicecontent());
		// All 2000 points are spent, so the refreshed balance is 0.
		net.clientGet(user.getToken(), user.getId());
		assertEquals("0", ((User) first()).getScore());
	}

	@Test
	public void pointsSwitchWorksWhereTheDecimalMarkIsAComma() throws Exception {
		login("13800000001", "123456");
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity menu = start(FoodGoodsDetailInforActivity.class, intent(FoodGoodsDetailInforActivity.class)
					.putExtra("id", "12").putExtra("tpltype", "9").putExtra("tplid", "29")).get();
			row((ListView) menu.findViewById(R.id.listview), 1).findViewById(R.id.imageview_0).performClick();
			outsideLists(menu.getWindow().getDecorView(), R.id.textview_3).performClick();// 选好了
			Activity order = started(menu);
			// String.format uses the default locale, so under GERMANY the expected labels read
			// "￥128,00" and later "￥108,00"; this screen follows the locale's comma.
			waitText(order, R.id.textview_6, String.format("￥%.2f", 128.0));
			((ToggleButton) order.findViewById(R.id.togglebutton0)).setChecked(true);
			assertEquals(String.format("￥%.2f", 108.0), text(order, R.id.textview_6));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void foodOrderNeedsAnAddress() throws Exception {
		login("13800000002", "123456");
		Activity order = orderTwoDishes();
		click(order, R.id.textview_8);
		// User 13800000002 has no address, so confirming stops at a dialog.
		assertEquals("请填写收货地址", waitDialog());
	}

	@Test
	public void serviceProviderIsCalledChattedAndReviewed() throws Exception {
		login("13800000002", "123456");
		Activity a = start(GoodsPersonDetailInforActivity.class,
				intent(GoodsPersonDetailInforActivity.class).putExtra("id", "201")).get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The head row carries the provider's name and the call and chat buttons.
		View head = row(list, 0);
		assertEquals("上门理发", text(head, R.id.textview_1));
		head.findViewById(R.id.textview_4).performClick();
		// Calling asks first; pressing call then starts ACTION_CALL to the provider's number.
		assertEquals("确认呼叫电话\n13800000001?", buttonDialogText());
		clickInDialog("呼叫");
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		head.findViewById(R.id.textview_5).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatJiaActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the provider's user id as "to_id".
		assertEquals("1", chat.getStringExtra("to_id"));

		// After row 1's label is clicked, row 2 offers the icon that opens the review form.
		row(list, 1).findViewById(R.id.textview_1).performClick();// 评价
		row(list, 2).findViewById(R.id.imageview_5).performClick();
		Activity review = started(a);
		assertEquals(PingJiaAddActivity.class, review.getClass());
		click(review, R.id.imageview_4);
		type(review, R.id.edittext, "手艺好");
		// The review is sent from the title button; after the success dialog the screen finishes,
		// and the review is read back as the first reply.
		click(review, R.id.title_btn_right);
		assertEquals("提交成功", waitDialog());
		later();
		assertTrue(review.isFinishing());
		net.replyList("1", "201", 0);
		assertEquals("手艺好", ((com.welvatro.hsz.module.Reply) first()).getContent());
	}

	@Test
	public void postIsFavouritedAndItsOwnerCalled() throws Exception {
		login("13800000001", "123456");
		final Activity a = start(PickUpDetailInforActivity.class,
				intent(PickUpDetailInforActivity.class).putExtra("id", "108")).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.textview_3).length() > 0;
			}
		});
		assertEquals("二手自行车", text(a, R.id.textview_3));
		// The right title button favourites the post, which the backend confirms with loveflag
		// "1".
		click(a, R.id.title_btn_right1);
		assertEquals("添加收藏成功", waitDialog());
		net.goodsGet(app.getUser_2().getToken(), "108");
		assertEquals("1", ((GoodsInfor) first()).getLoveflag());
		// Calling the owner asks to confirm the owner's number first.
		click(a, R.id.textview_12);
		assertEquals("确认呼叫电话\n13800000002?", buttonDialogText());
	}
}
