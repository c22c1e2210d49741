/*
 * Fills in the address editor by going through its pickers the way the app does. A tap on the
 * caller queues a start-for-result, open() starts that activity with the queued intent, and
 * answer() hands the picker's result back to the caller. pick and result come from PickersTest.
 * Calls must alternate, open and then answer, because answer takes the queued start off the list
 * and the next open reads the following one.
 */
package com.welvatro.hsz.activity;

import static com.welvatro.hsz.activity.PickersTest.pick;
import static com.welvatro.hsz.activity.PickersTest.result;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;

/**
 * 调用者从选择界面拿回结果：编辑收货地址的姓名与省市县
 */
public class PickerCallersTest extends BackendTestCase {

	@Test
	public void setAddressTakesNameFromInputAndRegionFromThreeDistrictSteps() throws Exception {
		login("13800000001", "123456");
		Activity address = start(SetAddressActivity.class, intent(SetAddressActivity.class)).get();

		// Each field opens its own picker: the name comes from a text input, and the region comes
		// from three separate district screens, one per level.
		address.findViewById(R.id.layout_0).performClick();
		Activity input = open(address, SetInputActivity.class);
		((EditText) input.findViewById(R.id.edittext)).setText("赵六");
		input.findViewById(R.id.title_btn_right).performClick();
		answer(address, input);
		assertEquals("赵六", text(address, R.id.textview_0));

		address.findViewById(R.id.layout_2).performClick();
		Activity picker = open(address, SelectDistrictActivity.class);
		pick(picker, "山东省");
		answer(address, picker);
		address.findViewById(R.id.layout_3).performClick();
		picker = open(address, SelectDistrictActivity.class);
		pick(picker, "青岛市");
		answer(address, picker);
		address.findViewById(R.id.layout_4).performClick();
		picker = open(address, SelectDistrictActivity.class);
		pick(picker, "市南区");
		answer(address, picker);
		assertEquals("山东省", text(address, R.id.textview_2));
		assertEquals("青岛市", text(address, R.id.textview_3));
		assertEquals("市南区", text(address, R.id.textview_4));
	}

	private Activity open(Activity caller, Class<? extends Activity> type) {
		// peekNextStartedActivityForResult leaves the entry queued so answer() can take it later.
		// The class check makes a wrong screen fail here rather than further on.
		ShadowActivity.IntentForResult next = shadowOf(caller).peekNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		// Starting with the caller's own intent keeps every extra the caller set.
		return start(type, next.intent).get();
	}

	/** Hands the picker's result back to the caller under the request code it used. */
	private static void answer(Activity caller, Activity picker) {
		// receiveResult finds the request code by matching this intent, so it must be the same one
		// that open() started.
		ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		Intent data = result(picker);
		shadowOf(caller).receiveResult(next.intent, Activity.RESULT_OK, data);
	}
}
