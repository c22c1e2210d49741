/*
 * Covers publishing posts and personal services, identity verification, calling for a service and
 * browsing housekeeping, by driving each screen's views and reading the lists back. Validation is
 * walked step by step: submit with a piece missing, assert the dialog text, supply that piece and
 * submit again. Photos go through addPhoto, which writes a small PNG to the cache directory and
 * returns it as the album's result. Some results are also checked against the server with fetch
 * and a BaseNetWorker call.
 */
package com.welvatro.hsz.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.MyServiceActivity;
import com.welvatro.hsz.activity.PersonCallServiceActivity;
import com.welvatro.hsz.activity.PersonCallServiceResultActivity;
import com.welvatro.hsz.activity.PersonTypeActivity;
import com.welvatro.hsz.activity.PickUpSelectedActivity;
import com.welvatro.hsz.activity.PublishPersonGoodsActivity;
import com.welvatro.hsz.activity.PublishPicUpActivity;
import com.welvatro.hsz.activity.SelectTypeActivity;
import com.welvatro.hsz.activity.TypeHouseKeepingActivity;
import com.welvatro.hsz.activity.TypePersonActivity;
import com.welvatro.hsz.activity.VerifyPersonInforActivity;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 帖子、私人定制与家政：发帖后在帖子列表里；身份验证后待审核不能发布服务，通过的能发布；呼叫服务；家政按分类
 */
public class ServicesTest extends ChannelsTestCase {

	@Test
	public void publishedPostShowsInThePostList() throws Exception {
		login("13800000001", "123456");
		// keyid "26" and keytype "6" match the typeId and type the post list is opened with later,
		// so the new post belongs in that list.
		Activity publish = start(PublishPicUpActivity.class, intent(PublishPicUpActivity.class)
				.putExtra("keyid", "26").putExtra("keytype", "6")).get();
		type(publish, R.id.edittext, "九成新台灯");
		type(publish, R.id.edittext_0, "20");
		// The first submit has no condition chosen, so it must stop at the dialog.
		publish.findViewById(R.id.button).performClick();
		assertEquals("请选择新旧程度", waitDialog());
		// layout_0 and layout_1 open the choosers for condition and district, and pickItem selects
		// an entry by its text.
		publish.findViewById(R.id.layout_0).performClick();
		pickItem("九成新");
		publish.findViewById(R.id.layout_1).performClick();
		pickItem("市南区");
		addPhoto(publish);
		publish.findViewById(R.id.button).performClick();
		assertEquals("发布成功", waitDialog());
		// The screen closes itself after success; waitFinished holds until it has before the list
		// is opened.
		later();
		waitFinished(publish);

		Activity posts = start(PickUpSelectedActivity.class, intent(PickUpSelectedActivity.class)
				.putExtra("typeName", "二手自提").putExtra("typeId", "26").putExtra("type", "6")).get();
		waitLoaded(posts);
		ArrayList<String> names = names(posts, R.id.listview, R.id.textview_0);
		// Both the new post and an existing one are required, so a list holding only the new item
		// fails.
		assertTrue(names.toString(), names.contains("九成新台灯") && names.contains("二手自行车"));
	}

	@Test
	public void verifiedProviderIsPendingAndCannotPublish() throws Exception {
		final User user = login("13800000002", "123456");
		Activity verify = start(VerifyPersonInforActivity.class, intent(VerifyPersonInforActivity.class)).get();
		type(verify, R.id.edittext, "李四");
		// A 16-digit number is refused; the 18-digit one next passes, and the photo becomes the
		// missing piece.
		type(verify, R.id.edittext_0, "3702021990010112");
		verify.findViewById(R.id.button).performClick();
		assertEquals("请填写正确的身份证号", waitDialog());
		type(verify, R.id.edittext_0, "370202199001011234");
		verify.findViewById(R.id.button).performClick();
		assertEquals("请上传身份证照片", waitDialog());
		addPhoto(verify);
		verify.findViewById(R.id.button).performClick();
		assertEquals("提交成功，请等待审核", waitDialog());
		// "1" is the flag value this test expects while verification is pending, checked both on
		// the app's user and on the record the server returns.
		assertEquals("1", app.getUser_2().getPerson_checkflag());
		// fetch returns the worker call's results as a list; element 0 is read as the User.
		User back = (User) fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.clientGet(user.getToken(), "");
			}
		}).get(0);
		assertEquals("1", back.getPerson_checkflag());

		Activity publish = start(PublishPersonGoodsActivity.class, intent(PublishPersonGoodsActivity.class)).get();
		type(publish, R.id.edittext, "上门做饭");
		type(publish, R.id.edittext_0, "80");
		publish.findViewById(R.id.button).performClick();
		// While verification is pending, publishing is refused with this dialog even though no
		// category or photo was chosen.
		assertEquals("您已经提交了申请，现在正在审核...", waitDialog());
	}

	@Test
	public void passedProviderPublishesAServiceThenDeletesItInMyServices() throws Exception {
		// This account is an approved provider, so publishing goes on to field validation.
		login("13800000001", "123456");
		Activity publish = start(PublishPersonGoodsActivity.class, intent(PublishPersonGoodsActivity.class)).get();
		type(publish, R.id.edittext, "英语家教");
		type(publish, R.id.edittext_0, "120");
		publish.findViewById(R.id.button).performClick();
		assertEquals("请选择服务分类", waitDialog());
		publish.findViewById(R.id.layout).performClick();
		pickItem("家教");
		addPhoto(publish);
		publish.findViewById(R.id.button).performClick();
		assertEquals("发布成功", waitDialog());

		Activity mine = start(MyServiceActivity.class, intent(MyServiceActivity.class)).get();
		waitLoaded(mine);
		ArrayList<String> names = names(mine, R.id.listview, R.id.textview_0);
		assertTrue(names.toString(), names.contains("英语家教"));
		// Reads the services straight from the server to check the photo was uploaded; the literal
		// arguments are passed as they stand.
		ArrayList<?> services = fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.goodsPersonList(app.getUser_2().getToken(), "5", "0", "", "1", "0", "0", 0);
			}
		});
		for (Object s : services)
			if ("英语家教".equals(((GoodsPersonListInfor) s).getName()))
				assertTrue(((GoodsPersonListInfor) s).getImgurl().contains("/uploads/"));

		// 长按删除自己的服务
		ListView list = (ListView) mine.findViewById(R.id.listview);
		// Layout gives the ListView child views; child index equals list position only while the
		// first row is at the top, as it is right after this layout.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		list.getChildAt(names.indexOf("英语家教")).performLongClick();
		clickInDialog("确定");
		assertEquals("删除成功", waitDialog());
		// names reads the adapter again, so the deleted service must be gone from it.
		assertTrue(!names(mine, R.id.listview, R.id.textview_0).contains("英语家教"));
	}

	@Test
	public void callForServiceListsProvidersOfTheCategory() throws Exception {
		login("13800000001", "123456");
		// 应用已有的一次定位
		XtomSharedPreferencesUtil.save(app, "lng", "120.3826");
		XtomSharedPreferencesUtil.save(app, "lat", "36.0671");
		Activity persons = start(TypePersonActivity.class, intent(TypePersonActivity.class)
				.putExtra("typeName", "私人定制").putExtra("typeId", "24").putExtra("type", "4")).get();
		persons.findViewById(R.id.imageview).performClick();
		final Activity call = start(PersonCallServiceActivity.class, waitStarted(persons)).get();
		// Waits until textview_0 has text, so the screen's first load is done before submitting.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(call, R.id.textview_0).length() > 0;
			}
		});
		call.findViewById(R.id.button).performClick();
		assertEquals("请选择目标分类", waitDialog());

		call.findViewById(R.id.layout).performClick();
		// The category chooser runs as its own activity for result; the test drives it and passes
		// its result back to the call screen.
		ShadowActivity.IntentForResult asked = waitStartedForResult(call);
		Activity types = open(SelectTypeActivity.class, asked);
		clickRow(types, R.id.listview, "家教");
		answer(call, asked, types);
		type(call, R.id.edittext_0, "50");
		type(call, R.id.edittext_1, "200");
		call.findViewById(R.id.button).performClick();
		later();
		Intent it = waitStarted(call);
		// "82" is the id of the chosen "家教" category, carried on to the result screen.
		assertEquals("82", it.getStringExtra("type_id"));
		Activity result = start(PersonCallServiceResultActivity.class, it).get();
		waitLoaded(result);
		assertEquals(Arrays.asList("钢琴家教"), names(result, R.id.listview, R.id.textview_0));
	}

	@Test
	public void personalServicesOfACategoryByDistrict() throws Exception {
		XtomSharedPreferencesUtil.save(app, "lng", "120.3826");
		XtomSharedPreferencesUtil.save(app, "lat", "36.0671");
		Activity persons = start(TypePersonActivity.class, intent(TypePersonActivity.class)
				.putExtra("typeName", "私人定制").putExtra("typeId", "24").putExtra("type", "4")).get();
		// Waits for three channel rows before clicking inside the first.
		waitRows(persons, R.id.listview, 3);
		// layout_1 inside row 0 opens that row's category, which the title shows to be "家教".
		row(persons, R.id.listview, 0).findViewById(R.id.layout_1).performClick();
		Activity type = start(PersonTypeActivity.class, waitStarted(persons)).get();
		assertEquals("家教", text(type, R.id.title_text));
		waitLoaded(type);
		assertEquals(Arrays.asList("钢琴家教"), names(type, R.id.listview, R.id.textview_0));
		type.findViewById(R.id.district_lay).performClick();
		pickInPopup("市北区");
		waitLoaded(type);
		// Filtering by "市北区" leaves no providers, so the names equal an empty list.
		assertEquals(new ArrayList<String>(), names(type, R.id.listview, R.id.textview_0));
	}

	@Test
	public void housekeepingListsByCategoryAndSubCategory() throws Exception {
		final Activity house = start(TypeHouseKeepingActivity.class, intent(TypeHouseKeepingActivity.class)
				.putExtra("typeName", "家政").putExtra("typeId", "23").putExtra("type", "3")).get();
		waitLoaded(house);
		// The channel with typeId "23" first lists one item, which the "日常保洁" sub-category keeps.
		assertEquals(Arrays.asList("家庭日常保洁"), names(house, R.id.listview, R.id.textview_0));
		house.findViewById(R.id.fenlei_lay).performClick();
		pickInPopup("日常保洁");
		waitLoaded(house);
		assertEquals("日常保洁", text(house, R.id.fenleitxt));
		assertEquals(Arrays.asList("家庭日常保洁"), names(house, R.id.listview, R.id.textview_0));

		// 上方分类条换到“维修”
		RecyclerView strip = (RecyclerView) house.findViewById(R.id.scrollview);
		// The strip has not been laid out here, so a holder is created and bound to position 1 by
		// hand; its item view is the second category's cell.
		RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
		strip.getAdapter().bindViewHolder(holder, 1);
		// tagged finds the view carrying position 1 under the R.id.button tag key, and clicking it
		// switches category.
		tagged(holder.itemView, 1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(house, R.id.listview, R.id.textview_0).equals(Arrays.asList("家电维修"));
			}
		});
		// Switching on the strip resets the sub-category label to "全部分类".
		assertEquals("全部分类", text(house, R.id.fenleitxt));
	}

	private static View tagged(View v, int pos) {
		// Integer.valueOf(pos).equals compares by value, so a null tag or a tag of another type
		// never matches. The search is depth-first and returns the first match, or null.
		if (Integer.valueOf(pos).equals(v.getTag(R.id.button)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = tagged(((ViewGroup) v).getChildAt(i), pos);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Picks a photo from the album for the screen's photo row. */
	private void addPhoto(Activity a) throws Exception {
		File png = new File(app.getCacheDir(), "photo.png");
		// A 40 by 40 solid-colour ARGB bitmap; PNG is lossless, so the quality value of 100 has no
		// effect.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The stream is closed before the file's Uri is handed back, so the whole image is on
		// disk.
		out.close();
		final LinearLayout photos = (LinearLayout) a.findViewById(R.id.linearlayout);
		// The count is taken before the tap so the wait can detect exactly one new thumbnail.
		final int before = photos.getChildCount();
		a.findViewById(R.id.imageview).performClick();
		pickItem("相册");
		ShadowActivity.IntentForResult asked = waitStartedForResult(a);
		// The result Intent carries the file's Uri as its data, as an album pick would.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Thumbnails are added asynchronously, so this polls for one more child.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getChildCount() == before + 1;
			}
		});
	}
}
