/*
 * Shared steps for the shopping, order, payment and shipping screen tests, built on the account
 * test base. Direct backend calls go through net, whose listener drops each reply into the
 * one-slot answer array; answered() waits for that slot, empties it and returns the reply, so
 * requests must be made and read one at a time. Picker flows pair a click that starts an activity
 * for a result with returned(), which feeds back RESULT_OK data. photo() and the Photos provider
 * answer a gallery pick with a small temporary PNG file. The view helpers walk view trees depth
 * first and wait on the main looper with waitFor or waitCompressed.
 */
package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.account.AccountTestCase;
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.User;

/**
 * 购物、订单、支付和发货几个界面测试共用的：延时步骤、弹出窗口、列表行、直接问后台、相册里的照片
 */
public abstract class ShoppingTestCase extends AccountTestCase {
	/**
	 * One slot shared by the listener below and answered(); null means no reply yet, and a second
	 * reply that arrives before reading overwrites the first.
	 */
	private final Object[] answer = new Object[1];
	/** 直接向后台发请求（核对界面之外的数据），答复由answered()取 */
	protected final BaseNetWorker net = new BaseNetWorker(null, new Listener() {
		@Override
		public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
			// Array results are stored as their object list so first() can index them; any other
			// successful result is stored as it is.
			answer[0] = result instanceof HemaArrayResult ? ((HemaArrayResult<?>) result).getObjects() : result;
		}

		@Override
		public void onServerFailed(HemaNetTask task, HemaBaseResult result) {
			// A failure stores the result object itself, so a caller that casts the reply to List
			// gets a ClassCastException when the request failed.
			answer[0] = result;
		}
	});

	/** 上一个直接请求的答复：成功时是对象列表，失败时是结果本身 */
	protected Object answered() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// Clearing the slot after reading makes the next answered() wait for a fresh reply instead
		// of returning this one again.
		Object a = answer[0];
		answer[0] = null;
		return a;
	}

	/** 上一个直接请求答复的第一个对象 */
	protected Object first() throws Exception {
		// Precondition: the last direct request succeeded with an array result holding at least
		// one object.
		return ((List<?>) answered()).get(0);
	}

	protected OrderListInfor order(User user, String id) throws Exception {
		// orderGet is sent with the user's token, and the first object of the reply is the order.
		net.orderGet(user.getToken(), id);
		return (OrderListInfor) first();
	}

	/** 像商品详情“立即购买”那样，把count件商品交给提交订单界面 */
	protected Activity checkout(User user, String id, int count) throws Exception {
		net.goodsGet("", id);
		GoodsInfor g = (GoodsInfor) first();
		ArrayList<CartGoodInfor> items = new ArrayList<CartGoodInfor>();
		// Builds one cart line for count items from the fetched goods, then one shop entry from
		// the same record holding that line; both go in the infors extra together with the goods'
		// tpltype.
		items.add(new CartGoodInfor(user.getId(), g.getId(), g.getName(), g.getPrice(), count, g.getContent(),
				g.getImgurl(), "0", g.getRegdate(), g.getRemaincount()));
		ArrayList<CartListInfor> shops = new ArrayList<CartListInfor>();
		shops.add(new CartListInfor(g.getShop_id(), g.getShop_name(), g.getAddress(), g.getTransmoney(),
				g.getMintransmoney(), items));
		final Activity a = start(SubmitOtherOrderActivity.class,
				intent(SubmitOtherOrderActivity.class).putExtra("infors", shops).putExtra("tpltype", g.getTpltype()))
				.get();
		// The screen counts as ready once its linearlayout has at least one child, the shop block
		// that shop(a) later returns.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) a.findViewById(R.id.linearlayout)).getChildCount() > 0;
			}
		});
		return a;
	}

	/** 人人快递的“我要发货”界面 */
	protected Activity fahuo() {
		return start(FahuoActivity.class, intent(FahuoActivity.class).putExtra("tpltype", "5").putExtra("tplid", "25"))
				.get();
	}

	/** 填好除照片外的发货表单：地区、时间和类型由各自的选择界面返回 */
	protected void fill(Activity a, String fee) {
		// Each click that starts a picker for a result is followed by returned(), which consumes
		// the oldest pending request, so these pairs must keep the same order as the clicks.
		click(a, R.id.laydistrict1);
		returned(a, new Intent().putExtra("backdata", "市北区台东一路8号"));
		click(a, R.id.laydistrict2);
		returned(a, new Intent().putExtra("backdata", "市南区香港中路10号"));
		type(a, R.id.money, fee);
		type(a, R.id.time1, "2025-05-01 18:00");
		type(a, R.id.time2, "2025-05-01 14:00");
		click(a, R.id.laytype);
		// Peeking leaves the request in the queue for the returned() call below.
		assertEquals(SelectTypeActivity.class.getName(),
				shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		returned(a, new Intent().putExtra("name", "文件").putExtra("id", "91"));
		type(a, R.id.name, "合同");
		type(a, R.id.value, "100");
		type(a, R.id.count, "1");
		type(a, R.id.kg, "0.5");
	}

	/** 点图片格里的“添加”，从相册选一张 */
	protected void addPhoto(final Activity a) throws Exception {
		final GridView grid = (GridView) a.findViewById(R.id.gridview);
		final int before = grid.getAdapter().getCount();
		// The grid's last cell holds the add button, so position count minus one is clicked;
		// before keeps the old count so the new photo can be detected.
		grid.getAdapter().getView(before - 1, null, grid).findViewById(R.id.imageview).performClick();
		chooseAlbum();
		returned(a, photo());
		// Compressing the picture can be slow, so this waits on the 40-second loop rather than
		// waitFor.
		waitCompressed(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > before;
			}
		});
	}

	/** 填写确认信息 */
	protected static void confirmInfo(Activity b) {
		type(b, R.id.name1, "张三");
		type(b, R.id.tel1, "13800000001");
		type(b, R.id.name2, "赵六");
		type(b, R.id.tel2, "13800000009");
		type(b, R.id.content, "易碎，轻放");
	}

	/** 等界面在延时之后为结果打开下一个界面，并打开它 */
	protected Activity openedLater(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll first advances the looper past the one-second delay, then peeks for
				// the for-result start.
				later();
				return shadowOf(a).peekNextStartedActivityForResult() != null;
			}
		});
		// opened() also removes this start from the plain started-activity queue.
		return opened(a);
	}

	/** 提交订单界面上第一家商家的一块 */
	protected static View shop(Activity a) {
		return ((LinearLayout) a.findViewById(R.id.linearlayout)).getChildAt(0);
	}

	/** 订单详情里第一件商品那一行 */
	protected static View goodsRow(Activity detail) {
		return ((LinearLayout) detail.findViewById(R.id.linearlayout)).getChildAt(0);
	}

	/** 压缩图片的后台任务：第一次要载入图形库，可能超过10秒 */
	protected static void waitCompressed(Callable<Boolean> condition) throws Exception {
		// Polls the condition every 10 ms, idling the main looper each round so posted results
		// arrive, and fails with timed out after 40 seconds.
		long end = System.currentTimeMillis() + 40000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** 界面上延时一秒的步骤（提示后关闭、跳转）走完 */
	protected static void later() {
		// 1100 ms of looper time covers a one-second delay with 100 ms to spare.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	/** 当前弹出窗口里的一个视图 */
	protected View inPopup(int id) {
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		// Fails if the latest popup has already been dismissed.
		assertTrue(pop.isShowing());
		return pop.getContentView().findViewById(id);
	}

	/** 等列表有了第position行，返回这一行新建的视图 */
	protected static View row(final ListView list, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must exceed position, so position 0 waits for at least one row; the
				// returned view is newly built by the adapter, not the one on screen.
				return list.getAdapter() != null && list.getAdapter().getCount() > position;
			}
		});
		return list.getAdapter().getView(position, null, list);
	}

	/** 最近一个按钮对话框里的文字 */
	protected static String buttonDialogText() {
		return firstText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String firstText(View v) {
		// Searches depth first and returns the first TextView with non-empty text, skipping
		// buttons so that a dialog's message is found before any button label; returns null if
		// there is none.
		if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).getText().length() > 0)
			return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		return null;
	}

	/** 界面上第一个有这个id、是这种类型的视图（列表行里的同id视图跳过） */
	protected static <T extends View> T find(View v, int id, Class<T> type) {
		// Pre-order search: the view itself is checked before its children, and a view with the
		// right id but the wrong type does not stop the search.
		if (v.getId() == id && type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), id, type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** 界面上（列表的行之外）有这个id的视图的文字 */
	protected static String screenText(Activity a, int id) {
		return ((TextView) outsideLists(a.getWindow().getDecorView(), id)).getText().toString();
	}

	/**
	 * Works like find, but never descends into an AdapterView, so a view with the same id inside a
	 * list row is not matched; the view passed in is still checked itself. Returns null if nothing
	 * matches, and screenText then throws.
	 */
	protected static View outsideLists(View v, int id) {
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = outsideLists(((ViewGroup) v).getChildAt(i), id);
				if (t != null)
					return t;
			}
		return null;
	}

	/** 等界面显示这段文字 */
	protected static void waitText(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// text(a, id) is compared on each poll, and the wait fails on timeout if the text
				// never appears.
				return text.equals(text(a, id));
			}
		});
	}

	/** 把一个界面的结果交回给打开它的界面，像选择器那样 */
	protected static void returned(Activity caller, Intent data) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		// The for-result start also sits in the plain started queue; dropping it keeps later waits
		// for a started activity from seeing the picker.
		shadowOf(caller).getNextStartedActivity();
		// Delivers data as RESULT_OK against the original request intent, as if the picker had
		// finished.
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
	}

	/** 打开为结果启动的界面（它不再算作started()的下一个界面） */
	@Override
	protected Activity opened(Activity caller) throws Exception {
		Activity a = super.opened(caller);
		shadowOf(caller).getNextStartedActivity();
		return a;
	}

	/** 一张照片（一张小PNG）的文件路径 */
	protected static String photoFile() throws Exception {
		File image = File.createTempFile("photo", ".png");
		image.deleteOnExit();
		// An all-black 8 by 8 RGB image written as PNG to a temp file that is removed when the JVM
		// exits.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
		return image.getAbsolutePath();
	}

	/** 系统相册里选中一张照片时返回的结果 */
	protected Intent photo() throws Exception {
		// path is static, so the provider serves the most recent file to every query until photo()
		// is called again.
		Photos.path = photoFile();
		// Registering under the media authority makes the content URI below resolve to Photos.
		Robolectric.setupContentProvider(Photos.class, "media");
		return new Intent().setData(Uri.parse("content://media/external/images/media/1"));
	}

	/** 在“相册/拍照”的选择框里点相册 */
	protected static void chooseAlbum() {
		// Item 0 of the latest alert dialog's list is the album choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
	}

	/** 手机的媒体库：每个地址都是最后放进来的那张照片 */
	public static class Photos extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query gets one row whose single value is path, whatever the uri or selection;
			// the projection must name exactly one column, because MatrixCursor rejects a row
			// whose length differs from the column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
