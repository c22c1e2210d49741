/*
 * Starts the recharge screen with an amount of 50 and checks the dialog each payment way ends
 * with. The default way is waited on directly through its dialog. Choosing radiobutton_1 starts
 * PayActivity for a result; the test builds that screen, then feeds its result code and intent
 * back into the recharge screen by hand before reading the dialog. An empty amount is refused with
 * its own dialog.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.ChargeMoneyActivity;

/** Recharging: the pay services stand in as unpaid, so each way ends cancelled. */
public class ChargeMoneyTest extends AccountTestCase {
	@Test
	public void alipayRechargeEndsCancelled() throws Exception {
		login("13800000001", "123456");
		Activity a = start(ChargeMoneyActivity.class, intent(ChargeMoneyActivity.class)).get();
		type(a, R.id.edittext, "50");
		// No way is chosen here, so the default way runs and the test needs no started screen.
		click(a, R.id.button);
		assertEquals("用户中途取消", waitDialog());
	}

	@Test
	public void unionPayRechargeEndsCancelled() throws Exception {
		login("13800000001", "123456");
		Activity a = start(ChargeMoneyActivity.class, intent(ChargeMoneyActivity.class)).get();
		type(a, R.id.edittext, "50");
		click(a, R.id.radiobutton_1);
		click(a, R.id.button);
		// The same hand-off that opened() and back() perform, written inline so the started
		// screen's class can be checked against PayActivity first.
		final ShadowActivity sa = shadowOf(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sa.peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
		// PayActivity is only built and set up, with no input, so the result code and intent
		// passed back are whatever it set on its own.
		Activity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
		Intent result = shadowOf(pay).getResultIntent();
		sa.receiveResult(started.intent, shadowOf(pay).getResultCode(), result);
		assertEquals("您取消了支付", waitDialog());
	}

	@Test
	public void emptyAmountIsRefused() throws Exception {
		login("13800000001", "123456");
		Activity a = start(ChargeMoneyActivity.class, intent(ChargeMoneyActivity.class)).get();
		click(a, R.id.button);
		assertEquals("请输入充值金额", waitDialog());
	}
}
