/*
 * Exercises the home tab and door-to-door tab of MainActivity, and the search, module,
 * special-price, property and channel screens they open, by clicking real views under Robolectric.
 * Each test then checks what the network-fed lists show or which Intent was started. Every test
 * starts its activities through inherited helpers and polls with waitFor or waitHome until server
 * data has arrived before it asserts. The private helpers share one pattern: homePage returns the
 * first tab's page once its feed has loaded, and feed reads goods texts from row 3 onward. click,
 * tapModule and pickDistrict find a view by its text or item and click it. Tests that depend on a
 * user's check status call login first, so the screen they open sees that account.
 */
package com.welvatro.hsz.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.EmptyLiveInforActivity;
import com.welvatro.hsz.activity.MainActivity;
import com.welvatro.hsz.activity.SearchActivity;
import com.welvatro.hsz.activity.SearchShopResultActivity;
import com.welvatro.hsz.activity.SearchSpecialPriceActivity;
import com.welvatro.hsz.activity.ShopDetailInforActivity;
import com.welvatro.hsz.activity.SpecicalPriceActivity;
import com.welvatro.hsz.activity.TypeOneYuanActivity;
import com.welvatro.hsz.activity.TypePersonActivity;
import com.welvatro.hsz.activity.TypePropertyActivity;
import com.welvatro.hsz.activity.VerifyPersonInforActivity;
import com.welvatro.hsz.fragment.FirstPageFragment;
import com.welvatro.hsz.fragment.ShangmenFragment;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.CityGridView;

import server.StandInServer;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 首页与上门：选城区后首页跟着筛选，搜商家打开商家页，固定模块的商品和分类，特惠搜索，上门服务排序和分类，物业入口的门槛
 */
public class HomeTabTest extends ChannelsTestCase {

	@Test
	public void cityButtonPicksADistrictAndTheFeedFollows() throws Exception {
		FragmentActivity home = start(MainActivity.class, intent(MainActivity.class)).get();
		View page = homePage(home);
		TextView city = (TextView) page.findViewById(R.id.title_btn_left);
		// The button starts with the bare city and no district, and the unfiltered feed includes
		// "海鲜双人套餐", which the district filter later removes.
		assertEquals("青岛市", city.getText().toString());
		assertTrue(feed(page).contains("海鲜双人套餐"));
		// 首次加载半秒后按钮才可点
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		city.performClick();
		// pickDistrict waits until the popup's district grid holds the named district, so the
		// click cannot come before the district list arrives.
		pickDistrict("市南区");
		assertEquals("青岛市市南区", city.getText().toString());
		// 重新加载时列表照常布局（广告页不能在加载中被清空）
		ListView list = (ListView) page.findViewById(R.id.listview);
		// measure(0, 0) passes unspecified specs and layout gives a 480 by 2000 box, so the
		// ListView builds real rows from its adapter while the reload is running.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		waitHome(page);
		ArrayList<String> goods = feed(page);
		// Passing goods.toString() as the message puts the actual names into any failure report.
		assertTrue(goods.toString(), goods.contains("红富士苹果") && !goods.contains("海鲜双人套餐"));

		// 再次打开：按钮缩成“青岛市市...”，首页仍按市南区筛选
		page = homePage(start(MainActivity.class, intent(MainActivity.class)).get());
		city = (TextView) page.findViewById(R.id.title_btn_left);
		// The full label "青岛市市南区" has six characters; the expected text keeps the first four and
		// appends "...".
		assertEquals("青岛市市...", city.getText().toString());
		goods = feed(page);
		assertTrue(goods.toString(), goods.contains("红富士苹果") && !goods.contains("海鲜双人套餐"));

		// The wait is needed again because this page has just loaded anew.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		city.performClick();
		// "全城" clears the district, so the label falls back to the bare city and the unfiltered
		// goods return.
		pickDistrict("全城");
		assertEquals("青岛市", city.getText().toString());
		waitHome(page);
		assertTrue(feed(page).contains("海鲜双人套餐"));
	}

	@Test
	public void feedWithoutServerShowsItsEmptyTextAndRefreshesLater() throws Exception {
		// The port is kept so the server can come back on the same address the app is already
		// using.
		int port = server.getPort();
		server.stop();
		final View page = homePage(start(MainActivity.class, intent(MainActivity.class)).get());
		ListView list = (ListView) page.findViewById(R.id.listview);
		// With the server down, the first load fails and adapter position 0 is a text row with the
		// failure message.
		assertEquals("抱歉，获取数据失败", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// The field is reassigned so later code refers to the running instance on the same port.
		server = StandInServer.start(port);
		((XtomRefreshLoadmoreLayout) page.findViewById(R.id.refreshLoadmoreLayout)).startRefresh();
		// Polls until the pull-to-refresh load has replaced the failure row with the goods feed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return feed(page).contains("海鲜双人套餐");
			}
		});
		// 空列表时排过的行，有数据后不被当作首页的行重用
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// The check compares laid-out children with the adapter count, so it relies on every feed
		// row fitting in the 2000-pixel height.
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
	}

	@Test
	public void searchingShopsOpensTheShopPage() throws Exception {
		Activity search = start(SearchActivity.class, intent(SearchActivity.class).putExtra("tpltype", "0")).get();
		search.findViewById(R.id.fenlei_lay).performClick();
		// The popup's first option switches the search category to shops, which the label
		// assertion confirms.
		search.findViewById(R.id.layout).findViewById(R.id.layout_0).performClick();
		assertEquals("商家", text(search, R.id.fenleitxt));
		type(search, R.id.edittext, "超市");
		// The title bar's right button submits the keyword; waitStarted returns the Intent that
		// this click fires.
		search.findViewById(R.id.button_title_right).performClick();
		Intent it = waitStarted(search);
		assertEquals(SearchShopResultActivity.class.getName(), it.getComponent().getClassName());
		// Robolectric does not follow started Intents, so the result screen is started by hand
		// from the captured one.
		Activity result = start(SearchShopResultActivity.class, it).get();
		waitLoaded(result);
		assertEquals(Arrays.asList("鲜果生活超市"), names(result, R.id.listview, R.id.textview_0));
		row(result, R.id.listview, 0).performClick();
		Intent shop = waitStarted(result);
		assertEquals(ShopDetailInforActivity.class.getName(), shop.getComponent().getClassName());
		// The shop id travels as a string extra; "11" is the id of the one shop the keyword
		// matches.
		assertEquals("11", shop.getStringExtra("id"));
	}

	@Test
	public void bottomBlockCellOpensItsModuleGoods() throws Exception {
		FragmentActivity home = start(MainActivity.class, intent(MainActivity.class)).get();
		ListView list = (ListView) homePage(home).findViewById(R.id.listview);
		// Adapter position 2 is the block of module cells; click finds the cell text and clicks
		// the nearest ancestor that has a click listener.
		click(list.getAdapter().getView(2, null, list), "一元购");
		Intent it = waitStarted(home);
		assertEquals(TypeOneYuanActivity.class.getName(), it.getComponent().getClassName());
		Activity module = start(TypeOneYuanActivity.class, it).get();
		assertEquals("一元购", text(module, R.id.title_text));
		waitLoaded(module);
		// Unfiltered, the module lists two goods; picking the "水果特价" sub-category leaves only the
		// apple.
		assertEquals(Arrays.asList("红富士苹果", "崂山绿茶"), names(module, R.id.listview, R.id.textview_0));
		module.findViewById(R.id.fenlei_lay).performClick();
		pickInPopup("水果特价");
		waitLoaded(module);
		assertEquals(Arrays.asList("红富士苹果"), names(module, R.id.listview, R.id.textview_0));

		// The block view is built again from position 2, and the "上门服务" cell opens the same module
		// screen class with other data.
		click(list.getAdapter().getView(2, null, list), "上门服务");
		// The class of this second Intent is not asserted; it is started directly as a
		// TypeOneYuanActivity.
		module = start(TypeOneYuanActivity.class, waitStarted(home)).get();
		waitLoaded(module);
		module.findViewById(R.id.fenlei_lay).performClick();
		pickInPopup("上门家政");
		waitLoaded(module);
		assertEquals(Arrays.asList("上门深度保洁"), names(module, R.id.listview, R.id.textview_0));
	}

	@Test
	public void specialPriceSearchFindsByKeyword() throws Exception {
		Activity special = start(SpecicalPriceActivity.class, intent(SpecicalPriceActivity.class)).get();
		// Tapping the title is how this screen opens its keyword search.
		special.findViewById(R.id.title_text).performClick();
		Intent it = waitStarted(special);
		assertEquals(SearchSpecialPriceActivity.class.getName(), it.getComponent().getClassName());
		final Activity search = start(SearchSpecialPriceActivity.class, it).get();
		type(search, R.id.edittext, "巧克力");
		search.findViewById(R.id.button_title_right).performClick();
		// waitRows holds until one row exists, so names reads a loaded list.
		waitRows(search, R.id.listview, 1);
		assertEquals(Arrays.asList("进口巧克力"), names(search, R.id.listview, R.id.textview_0));
		type(search, R.id.edittext, "茶");
		search.findViewById(R.id.button_title_right).performClick();
		// A keyword with no match must leave the adapter empty; polling covers the time the second
		// request takes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) search.findViewById(R.id.listview)).getAdapter().isEmpty();
			}
		});
	}

	@Test
	public void doorToDoorTabSortsByViewsAndFiltersByCategory() throws Exception {
		FragmentActivity home = start(MainActivity.class, intent(MainActivity.class)).get();
		// layout_1 in the bottom bar selects the second tab; the fragment is looked up only after
		// settle().
		home.findViewById(R.id.layout).findViewById(R.id.layout_1).performClick();
		settle();
		final View page = fragment(home, ShangmenFragment.class).getView();
		assertEquals("服务", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		waitHome(page);
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertFalse(list.getAdapter().isEmpty());
		page.findViewById(R.id.tuijian_lay).performClick();
		// After the pick, the sort label must show the chosen order and the list reloads with
		// data.
		pickInPopup("浏览最多");
		assertEquals("浏览最多", ((TextView) page.findViewById(R.id.tuijiantxt)).getText().toString());
		waitHome(page);
		assertFalse(list.getAdapter().isEmpty());
		page.findViewById(R.id.fenlei_lay).performClick();
		pickInPopup("上门保洁");
		waitHome(page);
		assertEquals("上门深度保洁", text(list.getAdapter().getView(0, null, list), R.id.textview_0));
		// Filtering by "上门保洁" must leave exactly one service.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void propertyNeedsABoundAndCheckedHome() throws Exception {
		// 未绑定小区：先去选小区
		User user = login("13800000002", "123456");
		// For an account with no bound home, the property cell starts the screen for choosing a
		// community.
		assertEquals(EmptyLiveInforActivity.class.getName(), tapModule("物业").getComponent().getClassName());
		// 绑定后待审核：提示，不打开
		final String token = user.getToken();
		// The home is bound by calling the server directly with the user's token; the binding is
		// left pending review, as the dialog check below shows.
		fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.houseAdd(token, "501", "3号楼", "2单元", "301", "李四", "13800000002");
			}
		});
		// Logging in again is needed so the app holds the user record that includes the new
		// binding.
		login("13800000002", "123456");
		// null means the tap started no screen at all.
		assertEquals(null, tapModule("物业"));
		assertEquals("抱歉，您的信息正在审核,\n目前无法查看信息", waitDialog());
		// 已审核通过
		login("13800000001", "123456");
		assertEquals(TypePropertyActivity.class.getName(), tapModule("物业").getComponent().getClassName());
	}

	@Test
	public void callingForServiceNeedsAVerifiedIdentity() throws Exception {
		// 未验证身份：提示去验证
		login("13800000002", "123456");
		Activity persons = personsChannel();
		// The imageview tap is gated on the user's identity check, and for an unverified account
		// it offers to verify.
		persons.findViewById(R.id.imageview).performClick();
		clickInDialog("去验证");
		assertEquals(VerifyPersonInforActivity.class.getName(), waitStarted(persons).getComponent().getClassName());
		// 审核中：只提示
		login("13800000003", "123456");
		persons = personsChannel();
		persons.findViewById(R.id.imageview).performClick();
		assertEquals("您的身份正在审核，请耐心等待...", ShadowToast.getTextOfLatestToast());
		// The pending account only gets the toast, and no screen is started.
		assertEquals(null, shadowOf(persons).getNextStartedActivity());
	}

	/**
	 * Opens the "私人定制" channel with type id "24" and type "4", all passed as string extras.
	 */
	private Activity personsChannel() {
		return start(TypePersonActivity.class, intent(TypePersonActivity.class).putExtra("typeName", "私人定制")
				.putExtra("typeId", "24").putExtra("type", "4")).get();
	}

	/** Taps the home grid's module with this name and returns the screen it started, or null. */
	private Intent tapModule(String name) throws Exception {
		FragmentActivity home = start(MainActivity.class, intent(MainActivity.class)).get();
		// homePage waits for the feed, so the module grid is filled before it is searched.
		homePage(home);
		// The grid is looked up by its class under the window's decor view, not by id.
		CityGridView grid = find(home.getWindow().getDecorView(), CityGridView.class);
		Adapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each cell is built fresh from the adapter with no recycled view, and performClick
			// runs its listener without the cell being attached.
			View item = adapter.getView(i, null, grid);
			// Every cell whose texts contain the name is clicked, so duplicate names start more
			// than one screen and only the first Intent is returned.
			if (texts(item).contains(name))
				item.performClick();
		}
		settle();
		// Returns null when no cell matched or when the click only showed a dialog.
		return shadowOf(home).getNextStartedActivity();
	}

	/** The home tab's page, once its feed has loaded. */
	private static View homePage(FragmentActivity home) throws Exception {
		// The page of FirstPageFragment is returned only after waitHome, so callers never see an
		// empty feed.
		View page = fragment(home, FirstPageFragment.class).getView();
		waitHome(page);
		return page;
	}

	/** Waits until a tab page's spinner is hidden again. */
	private static void waitHome(final View page) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) page.findViewById(R.id.listview);
				// Requiring an adapter as well keeps the wait from passing while the list has none
				// yet.
				return page.findViewById(R.id.progressbar).getVisibility() == View.GONE && list.getAdapter() != null;
			}
		});
	}

	/** The goods names that the home feed's rows show (rows 3 on). */
	private static ArrayList<String> feed(View page) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		ArrayList<String> out = new ArrayList<String>();
		// Rows 0 to 2 are the page's fixed blocks, with position 2 being the module block; with
		// five rows, positions 3 and 4 are read. Every text in a row is added, so the list can
		// hold more than goods names.
		for (int i = 3; i < list.getAdapter().getCount(); i++)
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/** Picks a district in the home city popup, once its districts have come. */
	private void pickDistrict(final String name) throws Exception {
		// One-element arrays let the anonymous Callable hand its results out, since captured
		// locals must be final.
		final GridView[] grid = { null };
		final int[] at = { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// app is the inherited application; the latest popup is the one the city button
				// opened, and a hidden one does not count.
				PopupWindow p = shadowOf(app).getLatestPopupWindow();
				if (p == null || !p.isShowing())
					return false;
				grid[0] = (GridView) p.getContentView().findViewById(R.id.gridview);
				// The scan keeps the last index whose district name matches; at stays -1 until a
				// match, which keeps the wait going.
				for (int i = 0; i < grid[0].getAdapter().getCount(); i++)
					if (name.equals(((com.welvatro.hsz.module.DistrictInfor) grid[0].getAdapter().getItem(i)).getName()))
						at[0] = i;
				return at[0] >= 0;
			}
		});
		// performItemClick with a null view and the index as both position and id runs the grid's
		// item listener as a tap would.
		grid[0].performItemClick(null, at[0], at[0]);
	}

	/** Clicks the view with this text, or its nearest parent that listens for clicks. */
	private static boolean click(View view, String text) {
		// Only an exact full-text match on a TextView counts; the search is depth-first and the
		// first match wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// The climb stops at the first ancestor with a click listener, or at the root when the
			// parent is not a View, so a label inside a clickable cell clicks the cell.
			while (!view.hasOnClickListeners() && view.getParent() instanceof View)
				view = (View) view.getParent();
			view.performClick();
			return true;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (click(((ViewGroup) view).getChildAt(i), text))
					return true;
		// false when no TextView in this subtree has exactly that text.
		return false;
	}
}
