/*
 * Covers favourites, the visited-goods history and the user's own coupons. A favourite is added
 * directly through a BaseNetWorker call, removed through the favourites screen's edit mode, and
 * checked gone on a freshly started screen. Two goods detail screens are opened so that
 * VisitGoodDBHelper records them, then the history screen lists and clears them. Tapping one of
 * the user's coupons starts the shop detail screen with id "11".
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.widget.ListView;

import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.activity.MyCangActivity;
import com.welvatro.hsz.activity.MyCouponListActivity;
import com.welvatro.hsz.activity.MyEyeRecordActivity;
import com.welvatro.hsz.activity.ShopDetailInforActivity;
import com.welvatro.hsz.db.VisitGoodDBHelper;

/** Favourites, browsing history and my coupons. */
public class FavouritesTest extends AccountTestCase {
	/**
	 * Waits for the list's adapter, lets pending work finish with settle(), then lays the list out
	 * so getChildAt can return rows.
	 */
	private static ListView loaded(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(id)).getAdapter() != null;
			}
		});
		settle();
		return laidOut((ListView) a.findViewById(id));
	}

	@Test
	public void unfavouriteAGoodsItem() throws Exception {
		final String token = login("13800000001", "123456").getToken();
		// Adds the favourite through the network worker with the token from login rather than
		// through the screens, so the favourites screen has one item to show.
		fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.shipAdd(token, "2", "101");
			}
		});

		Activity cang = start(MyCangActivity.class, intent(MyCangActivity.class)).get();
		ListView list = loaded(cang, R.id.listview);
		assertEquals("红富士苹果", text(list.getChildAt(0), R.id.textview_0));
		// The title button switches to edit mode; deleting with nothing selected must show a
		// dialog.
		click(cang, R.id.title_btn_right);
		click(cang, R.id.textview);
		assertEquals("抱歉，您尚未选中任何商品", waitDialog());

		// Selects the first row's checkbox area and deletes it; the outcome is checked on a new
		// screen started afterwards.
		laidOut(list).getChildAt(0).findViewById(R.id.layout_0).performClick();
		click(cang, R.id.textview);
		settle();
		Activity again = start(MyCangActivity.class, intent(MyCangActivity.class)).get();
		assertTrue(loaded(again, R.id.listview).getAdapter().isEmpty());
	}

	@Test
	public void viewedGoodsAreListedThenCleared() throws Exception {
		// Each detail screen must be recorded in the history store before the next one starts, so
		// the order of the two visits is fixed.
		for (final String id : new String[] { "101", "102" }) {
			start(GoodsDetailInforActivity.class, intent(GoodsDetailInforActivity.class).putExtra("id", id));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (com.welvatro.hsz.module.GoodsInfor g : VisitGoodDBHelper.get(app).select())
						if (id.equals(g.getId()))
							return true;
					return false;
				}
			});
		}
		Activity eye = start(MyEyeRecordActivity.class, intent(MyEyeRecordActivity.class)).get();
		ListView list = loaded(eye, R.id.listview);
		// two goods a row, the last viewed first
		assertEquals("进口香蕉", text(list.getChildAt(0), R.id.textview_0));
		assertEquals("红富士苹果", text(list.getChildAt(0), R.id.textview_4));
		click(eye, R.id.title_btn_right);
		clickInDialog("清空");
		// Clearing must empty both the shown list and the stored history.
		assertTrue(laidOut(list).getAdapter().isEmpty());
		assertEquals(0, VisitGoodDBHelper.get(app).select().size());
	}

	@Test
	public void aCouponOfMineOpensItsShop() throws Exception {
		login("13800000001", "123456");
		Activity mine = start(MyCouponListActivity.class, intent(MyCouponListActivity.class)).get();
		ListView list = loaded(mine, R.id.listview);
		assertEquals("满30减5", text(list.getChildAt(0), R.id.textview));
		assertEquals("立即使用", text(list.getChildAt(0), R.id.textview_5));
		list.getChildAt(0).findViewById(R.id.textview_5).performClick();
		Activity shop = started(mine);
		assertEquals(ShopDetailInforActivity.class, shop.getClass());
		assertEquals("11", shop.getIntent().getStringExtra("id"));
	}
}
