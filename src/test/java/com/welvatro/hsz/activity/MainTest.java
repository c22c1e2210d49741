/*
 * Follows the app from launch through the home screen's tabs against the backend. Tests start
 * activities, wait for adapters or texts to fill, and click. They read the next started intent
 * from the application shadow and start that screen themselves when needed. The tab, next and
 * click helpers handle two things: the bottom bar and the tab pages reuse view ids, and clickable
 * rows often wrap the visible text. Two tests check the backend or the local chat table after a UI
 * action instead of the screen.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.fragment.CenterFragment;
import com.welvatro.hsz.fragment.FirstPageFragment;
import com.welvatro.hsz.fragment.NoticeFragment;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.CityGridView;

/**
 * 启动：启动页 → 主页首页；点频道进入频道；“我的”登录；消息页清空系统通知
 */
public class MainTest extends BackendTestCase {

	@Test
	public void launcherOpensHomeWithModulesAdsAndGoods() throws Exception {
		login("13800000001", "123456");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The wait uses peek so the intent is still queued when next() takes it.
		start(StartActivity.class, launch);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		final Activity home = start(MainActivity.class, main).get();
		final ListView list = (ListView) fragment(home, FirstPageFragment.class).getView()
				.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than three rows means goods rows have arrived; row 0 holds the ad pager,
				// and goods texts are read from position 2 onward.
				return list.getAdapter() != null && list.getAdapter().getCount() > 3;
			}
		});
		assertTrue(texts(home.getWindow().getDecorView()).contains("物业"));
		View ads = list.getAdapter().getView(0, null, list).findViewById(R.id.viewpager);
		assertTrue(((android.support.v4.view.ViewPager) ads).getAdapter().getCount() > 0);
		ArrayList<String> goods = new ArrayList<String>();
		for (int i = 2; i < list.getAdapter().getCount(); i++)
			goods.addAll(texts(list.getAdapter().getView(i, null, list)));
		assertTrue(goods.toString(), goods.contains("红富士苹果"));
	}

	@Test
	public void moduleOpensItsChannel() throws Exception {
		login("13800000001", "123456");
		Activity home = start(MainActivity.class, intent(MainActivity.class)).get();
		settle();
		CityGridView grid = find(home.getWindow().getDecorView(), CityGridView.class);
		assertNotNull(grid);
		Adapter adapter = grid.getAdapter();
		// Every grid cell is built and the one showing the housekeeping module text is clicked,
		// which starts the channel.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, grid);
			if (texts(item).contains("家政"))
				item.performClick();
		}
		Intent channel = next();
		assertEquals(TypeHouseKeepingActivity.class.getName(), channel.getComponent().getClassName());
		final Activity housekeeping = start(TypeHouseKeepingActivity.class, channel).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(housekeeping.getWindow().getDecorView()).contains("家庭日常保洁");
			}
		});
	}

	@Test
	public void meTabLoggedOutThenLoggedInShowsNickname() throws Exception {
		// The home screen first opens logged out, so the me tab offers login; after logging in, a
		// new home instance must show the nickname.
		Activity home = start(MainActivity.class, intent(MainActivity.class)).get();
		tab(home, R.id.layout_3);
		click(fragment(home, CenterFragment.class).getView(), "登录");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		login("13800000001", "123456");
		home = start(MainActivity.class, intent(MainActivity.class)).get();
		tab(home, R.id.layout_3);
		final View center = fragment(home, CenterFragment.class).getView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(center).contains("张三");
			}
		});
	}

	@Test
	public void clearAllEmptiesSystemNotices() throws Exception {
		final User user = login("13800000001", "123456");
		Activity home = start(MainActivity.class, intent(MainActivity.class)).get();
		// layout_2 is the notice tab. After clearing all and confirming, the backend notice list
		// for this user must be empty.
		tab(home, R.id.layout_2);
		View notices = fragment(home, NoticeFragment.class).getView();
		click(notices, "通知");
		settle();
		notices.findViewById(R.id.title_btn_right).performClick();
		click(shadowOf(app).getLatestPopupWindow().getContentView(), "全部清空");
		clickInDialog("确定");
		settle();
		assertEquals(0, fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.noticeList(user.getToken(), "1", 0);
			}
		}).size());
	}

	@Test
	public void markingChatsReadHidesTheDotAndIsKept() throws Exception {
		User user = login("13800000001", "123456");
		// A local chat row with count 2 for this user makes the unread dot visible. Marking all as
		// read must hide it and store "0".
		ContentValues chat = new ContentValues();
		chat.put("owner", user.getId());
		chat.put("dxclientid", "2");
		chat.put("count", 2);
		FirPagDBClient.get(app).getWritableDatabase().insert("firpag", null, chat);
		Activity home = start(MainActivity.class, intent(MainActivity.class)).get();
		tab(home, R.id.layout_2);
		// notice_point is static on MainActivity, so it is read without going through the home
		// instance.
		assertEquals(View.VISIBLE, MainActivity.notice_point.getVisibility());
		fragment(home, NoticeFragment.class).getView().findViewById(R.id.title_btn_right).performClick();
		click(shadowOf(app).getLatestPopupWindow().getContentView(), "全部已读");
		assertEquals(View.GONE, MainActivity.notice_point.getVisibility());
		assertEquals("0", FirPagDBClient.get(app).select().get(0).getcount());
	}

	/** Taps a tab of the bottom bar, whose ids repeat inside the tabs' pages. */
	private static void tab(Activity home, int id) throws Exception {
		// The bottom bars are the siblings of the fragment container with id layout. The id is
		// looked up only inside them, so matching ids in the pages are not clicked.
		ViewGroup main = (ViewGroup) home.findViewById(R.id.fragment_contentview).getParent();
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i).getId() == R.id.layout)
				main.getChildAt(i).findViewById(id).performClick();
		settle();
	}

	private static Intent next() {
		// Takes and removes the next intent started through the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks the shown view with this text, or its nearest parent that listens for clicks. */
	private static boolean click(View view, String text) {
		// The text must match exactly and be shown. Parents are walked up until one has a click
		// listener; if none has one, the topmost View reached is clicked.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.isShown()) {
			while (!view.hasOnClickListeners() && view.getParent() instanceof View)
				view = (View) view.getParent();
			view.performClick();
			return true;
		}
		// Depth first in child order: the first match wins, and the return value tells callers
		// whether anything was clicked.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (click(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
