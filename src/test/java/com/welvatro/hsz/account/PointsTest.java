/*
 * Checks the points history and the points mall against seeded users. listOf waits for an adapter
 * and a hidden progress bar before laying the list out, and detail waits for the exchange item's
 * title. User 13800000002 is refused an exchange for too few points; user 13800000001 then
 * exchanges item 401 through the address form in the detail screen's popup, after which the
 * balance reads 1500 and the exchange record shows the item as 处理中.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ExchangeGoodsDetailInforActivity;
import com.welvatro.hsz.activity.MyScoreActivity;
import com.welvatro.hsz.activity.ScoreShopActivity;

/** Points: the history, the points mall and exchanging. */
public class PointsTest extends AccountTestCase {
	/**
	 * On a second call after textview_2 is clicked the adapter is already set, so only the
	 * progress-bar check makes this wait for the new data.
	 */
	private static ListView listOf(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(R.id.listview)).getAdapter() != null
						&& a.findViewById(R.id.progressbar).getVisibility() == View.GONE;
			}
		});
		settle();
		return laidOut((ListView) a.findViewById(R.id.listview));
	}

	private Activity detail(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "保温杯".equals(text(a, R.id.textview));
			}
		});
		return a;
	}

	@Test
	public void pointsHistoryIsListed() throws Exception {
		login("13800000001", "123456");
		Activity a = start(MyScoreActivity.class, intent(MyScoreActivity.class)).get();
		View row = listOf(a).getChildAt(0);
		assertEquals("2000", text(a, R.id.textview_0));
		assertEquals("注册赠送", text(row, R.id.textview));
		// The row shows the amount as a signed decimal, so a 2000-point grant reads +2000.0.
		assertEquals("+2000.0", text(row, R.id.textview_1));
	}

	@Test
	public void exchangeWithTooFewPointsThenWithEnough() throws Exception {
		login("13800000002", "123456");
		Activity shop = start(ScoreShopActivity.class, intent(ScoreShopActivity.class)).get();
		listOf(shop).getChildAt(0).findViewById(R.id.layout_0).performClick();
		Activity detail = detail(started(shop));
		click(detail, R.id.textview_3);
		assertEquals("抱歉，您的积分不足以兑换此商品", waitDialog());

		login("13800000001", "123456");
		// The second detail screen is started directly by id, not through the mall list.
		detail = detail(start(ExchangeGoodsDetailInforActivity.class,
				intent(ExchangeGoodsDetailInforActivity.class).putExtra("id", "401")).get());
		click(detail, R.id.textview_3);
		// The address form lives in a PopupWindow held in a private field that is read by
		// reflection, so renaming that field breaks this test.
		Field f = ExchangeGoodsDetailInforActivity.class.getDeclaredField("mWindow_name");
		f.setAccessible(true);
		View form = ((PopupWindow) f.get(detail)).getContentView();
		((TextView) form.findViewById(R.id.edittext_0)).setText("张三");
		((TextView) form.findViewById(R.id.edittext_1)).setText("13800000001");
		((TextView) form.findViewById(R.id.edittext_2)).setText("香港中路10号");
		form.findViewById(R.id.textview_1).performClick();
		assertEquals("兑换成功", waitDialog());

		Activity mine = start(MyScoreActivity.class, intent(MyScoreActivity.class)).get();
		listOf(mine);
		// For this user the history test reads 2000, so the balance after one exchange of this
		// item is 500 lower.
		assertEquals("1500", text(mine, R.id.textview_0));
		// Clicking textview_2 switches the list to exchange records, which listOf then waits for
		// again.
		click(mine, R.id.textview_2);
		View row = listOf(mine).getChildAt(0);
		assertEquals("保温杯", text(row, R.id.textview));
		assertEquals("处理中", text(row, R.id.textview_1));
	}
}
