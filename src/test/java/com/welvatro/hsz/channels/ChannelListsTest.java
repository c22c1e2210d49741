/*
 * Exercises the goods channel screens against the test backend. The type-four list is narrowed by
 * popup choices for category and district and then asked for another page. A search is typed twice
 * to check that the history keeps the word once. A land application is filled through the district
 * and text-input pickers, each opened from the form's for-result request and handed back with
 * answer(), before it is accepted.
 */
package com.welvatro.hsz.channels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.db.SearchDBClient;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.BaoDiApplyActivity;
import com.welvatro.hsz.activity.SearchActivity;
import com.welvatro.hsz.activity.SearchGoodResultActivity;
import com.welvatro.hsz.activity.SelectDistrictActivity;
import com.welvatro.hsz.activity.SetInputActivity;
import com.welvatro.hsz.activity.TypeFourActivity;

/**
 * 商品频道：按分类和地区筛选并分页，搜索商品（历史只记一次），包地申请
 */
public class ChannelListsTest extends ChannelsTestCase {

	@Test
	public void channelFiltersByCategoryAndDistrictAndPages() throws Exception {
		// typeId and type are passed as given, and the unfiltered first page lists five goods.
		Activity four = start(TypeFourActivity.class, intent(TypeFourActivity.class).putExtra("typeName", "超市")
				.putExtra("typeId", "27").putExtra("type", "7")).get();
		waitLoaded(four);
		assertEquals(Arrays.asList("红富士苹果", "进口香蕉", "纯牛奶", "进口巧克力", "东北大米"),
				names(four, R.id.listview, R.id.textview_0));

		four.findViewById(R.id.fenlei_lay).performClick();
		pickInPopup("水果");
		waitLoaded(four);
		// Choosing the category in the popup narrows the list to one name.
		assertEquals(Arrays.asList("进口香蕉"), names(four, R.id.listview, R.id.textview_0));

		four.findViewById(R.id.district_lay).performClick();
		pickInPopup("市北区");
		waitLoaded(four);
		// An empty list here means names() saw only the empty row, since it returns nothing while
		// the adapter is empty.
		assertEquals(new ArrayList<String>(), names(four, R.id.listview, R.id.textview_0));
		four.findViewById(R.id.district_lay).performClick();
		pickInPopup("市南区");
		waitLoaded(four);
		assertEquals(1, names(four, R.id.listview, R.id.textview_0).size());

		// 下一页没有了：保留已有的行并提示
		RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) four.findViewById(R.id.refreshLoadmoreLayout);
		// Calls the load-more listener directly, as a pull at the bottom of the list would.
		layout.getOnStartListener().onStartLoadmore(layout);
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return "已经到最后啦".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The row already shown stays in place after the empty next page.
		assertEquals(1, names(four, R.id.listview, R.id.textview_0).size());
	}

	@Test
	public void searchKeepsTheWordOnceAndFindsTheGoods() throws Exception {
		Activity search = start(SearchActivity.class, intent(SearchActivity.class).putExtra("tpltype", "0")).get();
		// The same keyword is searched twice; only the first pass opens the results, and the
		// second only needs to reach the start of the results screen.
		for (int i = 0; i < 2; i++) {
			type(search, R.id.edittext, "苹果");
			assertEquals("搜索", text(search, R.id.button_title_right));
			search.findViewById(R.id.button_title_right).performClick();
			Intent it = waitStarted(search);
			assertEquals(SearchGoodResultActivity.class.getName(), it.getComponent().getClassName());
			assertEquals("苹果", it.getStringExtra("keyword"));
			if (i == 0) {
				Activity result = start(SearchGoodResultActivity.class, it).get();
				waitLoaded(result);
				assertEquals(Arrays.asList("红富士苹果"), names(result, R.id.listview, R.id.textview_0));
			}
		}
		// Two searches for one word leave a single history entry.
		assertEquals(Arrays.asList("苹果"), SearchDBClient.get(app).select());
	}

	@Test
	public void landApplicationNeedsAnAreaThenIsSubmitted() throws Exception {
		login("13800000002", "123456");
		Activity apply = start(BaoDiApplyActivity.class, intent(BaoDiApplyActivity.class)).get();
		apply.findViewById(R.id.layout_0).performClick();
		ShadowActivity.IntentForResult asked = waitStartedForResult(apply);
		Activity districts = open(SelectDistrictActivity.class, asked);
		// Province is chosen first, then city, and the chosen names end up joined in textview_0.
		clickRow(districts, R.id.listview, "山东省");
		clickRow(districts, R.id.listview, "青岛市");
		answer(apply, asked, districts);
		assertEquals("山东省青岛市", text(apply, R.id.textview_0));

		apply.findViewById(R.id.button).performClick();
		// Submitting with only the area chosen gets this prompt about the missing count.
		assertEquals("请填写要包的地的数量", waitDialog());

		input(apply, R.id.layout_1, "20");
		input(apply, R.id.layout_2, "13800000002");
		apply.findViewById(R.id.button).performClick();
		assertEquals("申请已提交，请耐心等待", waitDialog());
	}

	/** Fills a row of the form through the SetInput screen it opens. */
	private void input(Activity a, int row, String value) throws Exception {
		a.findViewById(row).performClick();
		ShadowActivity.IntentForResult asked = waitStartedForResult(a);
		Activity input = open(SetInputActivity.class, asked);
		type(input, R.id.edittext, value);
		// The right title button closes the input screen; answer() waits for it to finish and
		// passes its result code and data back.
		input.findViewById(R.id.title_btn_right).performClick();
		answer(a, asked, input);
	}
}
