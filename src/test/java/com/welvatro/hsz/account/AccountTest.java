/*
 * Account-screen tests that run through inherited helpers. Each test logs in as a seeded user,
 * opens real activities, drives them with clicks and typed text, and reads texts, dialogs and
 * toasts. account() opens AccountActivity and waits until its list has an adapter and its progress
 * bar is gone. Screens opened from one another are followed with started and opened, so the steps
 * must follow the order in which screens appear. The last test gives DistrictAgentAdapter its list
 * directly to check row expansion.
 */
package com.welvatro.hsz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.AccountActivity;
import com.welvatro.hsz.activity.CashAddActivity;
import com.welvatro.hsz.activity.DistrictAgentActivity;
import com.welvatro.hsz.activity.EditBankCardInforActivity;
import com.welvatro.hsz.adapter.DistrictAgentAdapter;
import com.welvatro.hsz.module.AgentAccountListInfor;

/** My account: the balance and records, the withdrawal account, withdrawing, agent earnings. */
public class AccountTest extends AccountTestCase {
	private Activity account() throws Exception {
		final Activity a = start(AccountActivity.class, intent(AccountActivity.class)).get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) a.findViewById(R.id.listview);
				// Waits for both an adapter on the list and the progress bar gone, so later
				// assertions see loaded data.
				return l.getAdapter() != null && a.findViewById(R.id.progressbar).getVisibility() == View.GONE;
			}
		});
		// Gives the screen's other requests 30 more looper passes before the caller reads it.
		settle();
		return a;
	}

	@Test
	public void balanceAndRechargeRecordsAreShown() throws Exception {
		login("13800000001", "123456");
		Activity a = account();
		assertEquals("500.00", text(a, R.id.textview_0));
		ListView list = laidOut((ListView) a.findViewById(R.id.listview));
		// This user has two records. The first row shows its amount with a plus sign.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("+300.00", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.total_fee)).getText()
				.toString());
	}

	@Test
	public void saveABankCardThenWithdrawTooMuchThenLess() throws Exception {
		login("13800000002", "123456");
		Activity cash = start(CashAddActivity.class, intent(CashAddActivity.class)).get();
		// Without a saved card, pressing the button opens the card screen instead of sending a
		// withdrawal.
		click(cash, R.id.button);
		// no card yet: the withdrawal account comes first
		Activity card = started(cash);
		assertEquals(EditBankCardInforActivity.class, card.getClass());
		click(card, R.id.layout_0);
		final Activity banks = opened(card);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) banks.findViewById(R.id.listview)).getAdapter() != null;
			}
		});
		// Clicks the second bank row. After returning, the card screen shows that bank's name.
		laidOut((ListView) banks.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.allitem).performClick();
		back(card, banks);
		assertEquals("中国建设银行", text(card, R.id.bankname));
		type(card, R.id.bankuser, "李四");
		type(card, R.id.bankcard, "6217000000000002");
		type(card, R.id.bankaddress, "市北支行");
		click(card, R.id.title_btn_right);
		// Saving finishes the card screen, which has started CashAddActivity again. The test
		// continues on that new screen.
		waitFinished(card);

		cash = started(card);
		type(cash, R.id.edittext, "100");
		type(cash, R.id.edittext_1, "654321");
		click(cash, R.id.button);
		// 100 is more than this user's balance. The refusal appears as a dialog and the screen
		// stays open.
		assertEquals("余额不足", waitDialog());
		assertFalse(cash.isFinishing());

		type(cash, R.id.edittext, "3");
		click(cash, R.id.button);
		waitFinished(cash);
		assertEquals("提现申请已提交", toast());

		Activity a = account();
		// The balance fell by the 3 withdrawn, so it was 5.00 before, which is why 100 was
		// refused.
		assertEquals("2.00", text(a, R.id.textview_0));
		// The third tab lists withdrawals. Its first row shows the 3.00 just applied as a negative
		// amount.
		click(a, R.id.textview_2);
		settle();
		ListView list = laidOut((ListView) a.findViewById(R.id.listview));
		assertEquals("-3.00", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.applyfee)).getText()
				.toString());
	}

	@Test
	public void withdrawingToANewAlipayAccountSavesItFirst() throws Exception {
		login("13800000001", "123456");
		Activity cash = start(CashAddActivity.class, intent(CashAddActivity.class)).get();
		// Picking the Alipay option with no account entered is refused with a dialog.
		click(cash, R.id.radiobutton_1);
		click(cash, R.id.button);
		assertEquals("请输入支付宝账号", waitDialog());
		type(cash, R.id.edittext_0, "zhangsan@example.com");
		type(cash, R.id.edittext, "10");
		type(cash, R.id.edittext_1, "654321");
		click(cash, R.id.button);
		waitFinished(cash);
		// The new Alipay account ends up on the stored user as part of the withdrawal.
		assertEquals("zhangsan@example.com", app.getUser_2().getAliuser());
	}

	@Test
	public void wrongPayPasswordIsRefused() throws Exception {
		login("13800000001", "123456");
		Activity cash = start(CashAddActivity.class, intent(CashAddActivity.class)).get();
		type(cash, R.id.edittext, "10");
		type(cash, R.id.edittext_1, "111111");
		click(cash, R.id.button);
		// 111111 is not this user's pay password, unlike 654321, which the passing withdrawals
		// use.
		assertEquals("支付密码错误", waitDialog());
	}

	@Test
	public void bankCardNeedsABank() throws Exception {
		login("13800000003", "123456");
		Activity card = start(EditBankCardInforActivity.class, intent(EditBankCardInforActivity.class)).get();
		click(card, R.id.title_btn_right);
		// Saving with no bank chosen is refused with a dialog.
		assertEquals("请选择一个银行", waitDialog());
	}

	@Test
	public void agentEarningsOnlyForAgents() throws Exception {
		login("13800000002", "123456");
		Activity a = account();
		// For a user who is not an agent, both agent-earnings entries are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.layout_1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_2).getVisibility());

		// Logging in again as the agent user replaces the stored user, and a new AccountActivity
		// is opened for it.
		login("13800000001", "123456");
		a = account();
		click(a, R.id.layout_1);
		final Activity district = started(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) district.findViewById(R.id.listview);
				return l.getAdapter() != null;
			}
		});
		View row = laidOut((ListView) district.findViewById(R.id.listview)).getChildAt(0);
		assertEquals("2024年06月", text(row, R.id.textview));
		// Month rows start collapsed. Clicking the month text expands the row, so the list is laid
		// out again before reading its child.
		assertEquals(View.GONE, row.findViewById(R.id.layout).getVisibility());
		row.findViewById(R.id.textview).performClick();
		row = laidOut((ListView) district.findViewById(R.id.listview)).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout).getVisibility());
		assertEquals("￥12.00", text(row, R.id.textview_1));

		click(a, R.id.layout_2);
		final Activity client = started(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) client.findViewById(R.id.listview);
				return l.getAdapter() != null;
			}
		});
		row = laidOut((ListView) client.findViewById(R.id.listview)).getChildAt(0);
		// Client earnings are shown as a whole amount with the currency sign and no decimals.
		assertEquals("￥800", text(row, R.id.textview_1));
	}

	@Test
	public void districtEarningsTakeAListBeforeAnyRowIsShown() throws Exception {
		login("13800000001", "123456");
		Activity district = start(DistrictAgentActivity.class, intent(DistrictAgentActivity.class)).get();
		ArrayList<AgentAccountListInfor> months = new ArrayList<AgentAccountListInfor>();
		months.add(new AgentAccountListInfor("2024-07-31 23:59:59", "20.00", "5.00"));
		months.add(new AgentAccountListInfor("2024-06-30 23:59:59", "12.00", "3.00"));
		// The first month is marked checked before the adapter gets the list, so the first row
		// must come out expanded and the second collapsed.
		months.get(0).setChecked(true);
		// The adapter is built with null and then given its list through setInfors. No request is
		// involved.
		DistrictAgentAdapter adapter = new DistrictAgentAdapter(district, null);
		adapter.setInfors(months);
		ListView list = (ListView) district.findViewById(R.id.listview);
		list.setAdapter(adapter);
		laidOut(list);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.layout).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.layout).getVisibility());
	}
}
