/*
 * Exercises list adapters through the screens that host them, by building rows with getView and
 * clicking them. The special-price screen loads its categories from the backend; a subcategory row
 * opens its discounted goods, and the first of those opens a detail page. The model-selection grid
 * is started with a one-shop cart in its intent: tapping a model twice leaves nothing chosen, so
 * submitting asks for a choice, while a single tap lets the item reach the cart.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.module.MarkGoodsTypeInfor;

/**
 * 列表适配器在各自界面上的点击：特惠分类打开小类的商品，型号再点一次取消选择
 */
public class AdaptersTest extends BackendTestCase {

	@Test
	public void specialPriceShowsSubCategoriesThatOpenTheirGoods() throws Exception {
		Activity special = start(SpecicalPriceActivity.class, intent(SpecicalPriceActivity.class))
				.get();
		// listview1 holds the subcategories and is filled after the backend replies, so the test
		// waits for its adapter before reading either list.
		final ListView goods = (ListView) special.findViewById(R.id.listview1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return goods.getAdapter() != null;
			}
		});
		ListView types = (ListView) special.findViewById(R.id.listview);
		assertEquals("特惠食品", ((MarkGoodsTypeInfor) types.getAdapter().getItem(0)).getName());
		ListAdapter adapter = goods.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("零食", ((MarkGoodsTypeInfor) adapter.getItem(0)).getName());
		// getView with a null convertView inflates a fresh row, whose click starts
		// TypeSpecialPriceActivity with the subcategory id as the "id" extra.
		adapter.getView(0, null, goods).performClick();
		Intent next = shadowOf(special).getNextStartedActivity();
		assertEquals(TypeSpecialPriceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("162", next.getStringExtra("id"));
		// 小类的特惠商品打开它的详情
		Activity list = start(TypeSpecialPriceActivity.class, next).get();
		ShoppingTestCase.row((ListView) list.findViewById(R.id.listview), 0).performClick();// 进口巧克力
		Activity detail = start(GoodsDetailInforActivity.class, shadowOf(list).getNextStartedActivity()).get();
		assertEquals("进口巧克力", text(ShoppingTestCase.row((ListView) detail.findViewById(R.id.listview), 0),
				R.id.textview_1));
	}

	@Test
	public void marqueTappedTwiceIsNoLongerChosen() throws Exception {
		login("13800000001", "123456");
		ArrayList<CartGoodInfor> items = new ArrayList<CartGoodInfor>();
		items.add(new CartGoodInfor("1", "103", "纯牛奶", "45.00", 1, "", "", "0", "", "50"));
		ArrayList<CartListInfor> carts = new ArrayList<CartListInfor>();
		carts.add(new CartListInfor("11", "鲜果超市", "", "0", "0", items));
		// The screen is started with a prepared cart rather than from the cart screen, so the test
		// controls which goods it offers.
		Intent it = intent(SelectGoodsInforActivity.class);
		it.putExtra("infors", carts);
		it.putExtra("type", "0");
		final Activity select = start(SelectGoodsInforActivity.class, it).get();
		final GridView grid = (GridView) select.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		// Both taps hit position 1 on two freshly built rows, and the second undoes the first, so
		// the chosen state is kept outside the row view.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.textview).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.textview).performClick();
		select.findViewById(R.id.button).performClick();
		assertEquals("请选择一个属性", message());

		// Position 0 is then chosen once and the button adds the item; the confirmation comes
		// after a backend round trip, hence the wait.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.textview).performClick();
		select.findViewById(R.id.button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已加入购物车".equals(message());
			}
		});
	}

	/**
	 * Gives null while no AlertDialog has been shown, so a polling comparison just fails until one
	 * appears; String.valueOf turns the CharSequence message into text.
	 */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
