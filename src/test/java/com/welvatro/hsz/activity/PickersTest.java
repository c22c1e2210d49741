package com.welvatro.hsz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.hsz.BackendTestCase;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.Bank;
import com.welvatro.hsz.module.DistrictInfor;

/**
 * 返回结果的选择界面：各自把调用者读取的数据交回
 */
public class PickersTest extends BackendTestCase {

	@Test
	public void setInputReturnsTypedTextAndRefusesEmpty() throws Exception {
		Intent it = intent(SetInputActivity.class);
		it.putExtra("name", "邮编");
		it.putExtra("requestCode", R.id.layout_2);
		Activity input = start(SetInputActivity.class, it).get();
		input.findViewById(R.id.title_btn_right).performClick();
		assertEquals("请输入邮编", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(input.isFinishing());

		((EditText) input.findViewById(R.id.edittext)).setText(" 266000 ");
		input.findViewById(R.id.title_btn_right).performClick();
		assertEquals("266000", result(input).getStringExtra("data"));
	}

	@Test
	public void selectDistrictWalksDownAndReturnsThePath() throws Exception {
		Intent it = intent(SelectDistrictActivity.class);
		it.putExtra("parentid", "0");
		it.putExtra("count", 0);
		it.putExtra("flag", "1");
		Activity picker = start(SelectDistrictActivity.class, it).get();
		pick(picker, "山东省");
		pick(picker, "青岛市");
		Intent back = result(picker);
		assertEquals("山东省,青岛市", back.getStringExtra("data"));
		assertEquals("青岛市", back.getStringExtra("name"));
		assertEquals("2", back.getStringExtra("id"));
	}

	@Test
	public void bankPickerReturnsTheBank() throws Exception {
		Activity picker = start(BankActivity.class, intent(BankActivity.class)).get();
		final ListView list = (ListView) picker.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.getChildAt(1).findViewById(R.id.allitem).performClick();
		Bank bank = (Bank) result(picker).getSerializableExtra("bank");
		assertEquals("中国建设银行", bank.getName());
	}

	@Test
	public void selectTypeListsDeliveryTypesForCourierModule() throws Exception {
		Intent it = intent(SelectTypeActivity.class);
		it.putExtra("keytype", "5");
		it.putExtra("keyid", "0");
		Activity picker = start(SelectTypeActivity.class, it).get();
		pick(picker, "食品");
		assertEquals("92", result(picker).getStringExtra("id"));
		assertEquals("食品", result(picker).getStringExtra("name"));
	}

	/** Waits until the list shows the row with this text, then taps it. */
	static void pick(Activity activity, final String text) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		final int[] position = new int[] { -1 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (list.getAdapter() == null)
					return false;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					if (item instanceof DistrictInfor)
						item = ((DistrictInfor) item).getName();
					if (text.equals(String.valueOf(item)))
						position[0] = i;
				}
				return position[0] >= 0;
			}
		});
		shadowOf(list).performItemClick(position[0]);
	}

	static Intent result(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent();
	}
}
