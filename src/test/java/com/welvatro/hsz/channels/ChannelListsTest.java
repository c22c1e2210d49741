package com.welvatro.hsz.channels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.BaoDiApplyActivity;
import com.welvatro.hsz.activity.SelectDistrictActivity;
import com.welvatro.hsz.activity.SetInputActivity;

/**
 * 商品频道：包地申请
 */
public class ChannelListsTest extends ChannelsTestCase {

	@Test
	public void landApplicationNeedsAnAreaThenIsSubmitted() throws Exception {
		login("13800000002", "123456");
		Activity apply = start(BaoDiApplyActivity.class, intent(BaoDiApplyActivity.class)).get();
		apply.findViewById(R.id.layout_0).performClick();
		ShadowActivity.IntentForResult asked = waitStartedForResult(apply);
		Activity districts = open(SelectDistrictActivity.class, asked);
		clickRow(districts, R.id.listview, "山东省");
		clickRow(districts, R.id.listview, "青岛市");
		answer(apply, asked, districts);
		assertEquals("山东省青岛市", text(apply, R.id.textview_0));

		apply.findViewById(R.id.button).performClick();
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
		input.findViewById(R.id.title_btn_right).performClick();
		answer(a, asked, input);
	}
}
