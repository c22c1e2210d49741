/*
 * Edits a delivery address and saves it to the server. When the caller passes an address, init
 * copies its parts into the fields and the row views. Each row opens an input or region-picker
 * screen, and onActivityResult writes the answer back, using the row's view id as request code.
 * The save button reads the rows, checks them in a fixed order and sends them with the user's
 * token through the network worker. The network callbacks wrap that request in a progress dialog
 * and, on success, return the edited address to the caller after one second.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.UserAddress;

import xtom.frame.util.XtomToastUtil;

public class SetAddressActivity extends BaseActivity {
    private ImageButton left;
    private Button right;
    private TextView title;
    /**
     * Address passed in by the caller; when it is null the form starts empty.
     */
    private UserAddress address;
    private User user;
    private LinearLayout layout_0, layout_1, layout_2, layout_3, layout_4,
            layout_5;
    private TextView text_0, text_1, text_2, text_3, text_4, text_5;
    private EditText editText;
    private HemaButtonDialog dialog;
    /**
     * Sent as the address id on save; onCreate turns null or the text "null" into an empty string.
     */
    private String address_id = "";
    /**
     * Current form values; the region ids are set only by init or by the region pickers, never
     * read back from the views.
     */
    private String name, phone, province_name, shi_name, xian_name,
            detail_address, province_id, shi_id, xian_id, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init runs after it because init needs the
        // views from findView and the address from getExras to be ready.
        setContentView(R.layout.activity_addaddress);
        super.onCreate(savedInstanceState);
        user = hm_lshApplication.getInstance().getUser_2();
        init();
        if (isNull(address_id) || address_id.equals("null")) {
            address_id = "";
        }
    }

    private void init() {
        if (address != null) {
            name = address.getName();
            phone = address.getTel();
            // namepath must hold at least three comma-separated parts (province, city and county);
            // for "A,B,C" the names become A, B and C, and fewer parts throw.
            String[] arr = address.getNamepath().split(",");
            province_name = arr[0];
            shi_name = arr[1];
            xian_name = arr[2];
            detail_address = address.getAddress();
            code = address.getZipcode();
            text_0.setText(name);
            text_1.setText(phone);
            text_2.setText(province_name);
            text_3.setText(shi_name);
            text_4.setText(xian_name);
            text_5.setText(code);
            editText.setText(detail_address);
            // Places the cursor after the existing detail text.
            editText.setSelection(detail_address.length());
            // Keeping the stored ids lets the city and county pickers open under the saved
            // province and city without picking them again.
            province_id = address.getProvince_id();
            shi_id = address.getCity_id();
            xian_id = address.getDistrict_id();
        }
    }

    @Override
    protected boolean onKeyBack() {
        // Back does not leave directly; the dialog's right button finishes the activity and its
        // left button only closes the dialog.
        showDialog();
        return false;
    }

    private void showDialog() {
        // Built once and reused on later back presses.
        if (dialog == null) {
            dialog = new HemaButtonDialog(mContext);
            dialog.setText("确定放弃当前操作吗?");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setRightButtonTextColor(mContext.getResources().getColor(
                    R.color.hong));
            dialog.setButtonListener(new ButtonListener());
        }
        dialog.show();
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout_0 = (LinearLayout) findViewById(R.id.layout_0);// 姓名
        text_0 = (TextView) findViewById(R.id.textview_0);
        layout_1 = (LinearLayout) findViewById(R.id.layout_1);// 电话
        text_1 = (TextView) findViewById(R.id.textview_1);
        layout_2 = (LinearLayout) findViewById(R.id.layout_2);// 省
        text_2 = (TextView) findViewById(R.id.textview_2);
        layout_3 = (LinearLayout) findViewById(R.id.layout_3);// 市
        text_3 = (TextView) findViewById(R.id.textview_3);
        layout_4 = (LinearLayout) findViewById(R.id.layout_4);// 县
        text_4 = (TextView) findViewById(R.id.textview_4);
        layout_5 = (LinearLayout) findViewById(R.id.layout_5);// 邮编
        text_5 = (TextView) findViewById(R.id.textview_5);
        editText = (EditText) findViewById(R.id.edittext);
    }

    @Override
    protected void getExras() {
        // Both extras may be absent; a missing address leaves the form empty, and a missing id is
        // normalized in onCreate.
        address_id = mIntent.getStringExtra("id");
        address = (UserAddress) mIntent.getSerializableExtra("address");
    }

    @Override
    protected void setListener() {
        title.setText("编辑收货地址");
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title back button closes without the confirmation dialog that the back key
                // shows.
                finish();
            }
        });
        right.setText("保存");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are reread from the views because onActivityResult may have cleared the
                // city or county text after a province or city change.
                name = text_0.getText().toString();
                phone = text_1.getText().toString();
                province_name = text_2.getText().toString();
                shi_name = text_3.getText().toString();
                xian_name = text_4.getText().toString();
                code = text_5.getText().toString();
                // Checks run in display order and stop at the first empty value, showing one
                // toast; the region ids themselves are not checked here.
                if (isNull(name)) {
                    XtomToastUtil.showShortToast(mContext, "请填写收货人的姓名");
                    return;
                }
                if (isNull(phone)) {
                    XtomToastUtil.showShortToast(mContext, "请填写收货人的电话");
                    return;
                }
                if (isNull(province_name)) {
                    XtomToastUtil.showShortToast(mContext, "请选择收货人所在的省份");
                    return;
                }
                if (isNull(shi_name)) {
                    XtomToastUtil.showShortToast(mContext, "请选择收货人所在的市区");
                    return;
                }
                if (isNull(xian_name)) {
                    XtomToastUtil.showShortToast(mContext, "请选择收货人所在的县区");
                    return;
                }
                if (isNull(code)) {
                    XtomToastUtil.showShortToast(mContext, "请填写邮编");
                    return;
                }
                detail_address = editText.getText().toString();
                if (isNull(detail_address)) {
                    XtomToastUtil.showShortToast(mContext, "请填写详细地址");
                    return;
                }
                // Progress and outcome of this request arrive in the callBefore, callAfter and
                // callBack methods below under ADDRESS_SAVE.
                getNetWorker().addressSave(user.getToken(), address_id, name,
                        phone, province_id, shi_id, xian_id, detail_address,
                        code);
            }
        });
        setListener(layout_0);
        setListener(layout_1);
        setListener(layout_2);
        setListener(layout_3);
        setListener(layout_4);
        setListener(layout_5);
    }

    /**
     * Gives each row one click handler that branches on the clicked view's id.
     */
    private void setListener(View view) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each branch uses the row's own id as request code so onActivityResult can tell
                // which row answered; the variable it, declared in the first case, stays in scope
                // for the later cases.
                switch (v.getId()) {
                    case R.id.layout_0:
                        Intent it = new Intent(mContext, SetInputActivity.class);
                        it.putExtra("requestCode", R.id.layout_0);
                        it.putExtra("name", "姓名");
                        it.putExtra("value", text_0.getText().toString());
                        startActivityForResult(it, R.id.layout_0);
                        break;
                    case R.id.layout_1:
                        it = new Intent(mContext, SetInputActivity.class);
                        it.putExtra("requestCode", R.id.layout_1);
                        it.putExtra("name", "电话");
                        it.putExtra("value", text_1.getText().toString());
                        startActivityForResult(it, R.id.layout_1);
                        break;
                    case R.id.layout_2:
                        it = new Intent(mContext, SelectDistrictActivity.class);
                        it.putExtra("name", "选择省份");
                        // Parent id "0" lists provinces; the city and county rows pass the
                        // selected province or city id instead.
                        it.putExtra("parentid", "0");
                        it.putExtra("count", 2);
                        startActivityForResult(it, R.id.layout_2);
                        break;
                    case R.id.layout_3:
                        // Cities can only be listed under a chosen province, so this row will not
                        // open until province_id is set.
                        if (isNull(province_id)) {
                            XtomToastUtil.showShortToast(mContext, "请选择省份");
                            return;
                        }
                        it = new Intent(mContext, SelectDistrictActivity.class);
                        it.putExtra("name", "选择市区");
                        it.putExtra("parentid", province_id);
                        it.putExtra("count", 2);
                        startActivityForResult(it, R.id.layout_3);
                        break;
                    case R.id.layout_4:
                        // Likewise, counties can only be listed once a city id is set.
                        if (isNull(shi_id)) {
                            XtomToastUtil.showShortToast(mContext, "请选择市区");
                            return;
                        }
                        it = new Intent(mContext, SelectDistrictActivity.class);
                        it.putExtra("name", "选择县区");
                        it.putExtra("parentid", shi_id);
                        it.putExtra("count", 2);
                        startActivityForResult(it, R.id.layout_4);
                        break;
                    case R.id.layout_5:
                        it = new Intent(mContext, SetInputActivity.class);
                        it.putExtra("requestCode", R.id.layout_2);
                        it.putExtra("name", "邮编");
                        it.putExtra("value", text_5.getText().toString());
                        startActivityForResult(it, R.id.layout_5);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens leave the form unchanged, and the base class is only called for
        // accepted results.
        if (resultCode == RESULT_OK) {
            String province_newname;
            switch (requestCode) {
                case R.id.layout_0:
                    // Input screens return their text under "data", while the region pickers
                    // return "name" and "id".
                    name = data.getStringExtra("data");
                    text_0.setText(name);
                    break;
                case R.id.layout_1:
                    phone = data.getStringExtra("data");
                    text_1.setText(phone);
                    break;
                case R.id.layout_2:
                    province_newname = data.getStringExtra("name");
                    province_id = data.getStringExtra("id");
                    text_2.setText(province_newname);
                    // If the province was A and the user picks B, the city and county text is
                    // cleared, so the save checks demand new picks; picking A again keeps them.
                    if (!province_newname.equals(province_name)) {
                        text_3.setText("");
                        text_4.setText("");
                    }
                    province_name = province_newname;
                    break;
                case R.id.layout_3:
                    String shi_newname = data.getStringExtra("name");
                    shi_id = data.getStringExtra("id");
                    text_3.setText(shi_newname);
                    // A different city clears only the county text.
                    if (!shi_newname.equals(shi_name)) {
                        text_4.setText("");
                    }
                    shi_name = shi_newname;
                    break;
                case R.id.layout_4:
                    xian_name = data.getStringExtra("name");
                    xian_id = data.getStringExtra("id");
                    text_4.setText(xian_name);
                    break;
                case R.id.layout_5:
                    code = data.getStringExtra("data");
                    text_5.setText(code);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the back confirmation: the right button closes the dialog and finishes, and the left
     * button only closes the dialog.
     */
    private class ButtonListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            finish();
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // 判断哪一个接口需要在刷新之前做操作
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Shown before the save request runs and hidden again in callAfterDataBack.
                showProgressDialog("正在提交...");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // 判断哪一个接口需要在刷新之后做操作
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        // 根据不同接口分类处理不同数据
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                showTextDialog("提交成功");
                // Posting through a view delays the close by 1000 ms on the UI thread, so the
                // success text is visible first.
                title.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The returned address is built from the same fields that were validated
                        // and sent.
                        UserAddress address = new UserAddress(name, phone,
                                province_name, shi_name, xian_name,
                                detail_address, province_id, shi_id, xian_id,
                                code);
                        // The address is added to mIntent, the intent that started this activity,
                        // and handed back to the caller under the key "address".
                        mIntent.putExtra("address", address);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        // 根据不同接口分类处理不同失败情况
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Shows the server's own message for a rejected save.
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // 根据不同接口分类处理不同错误情况
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Used when no server reply was obtained; failedType is not examined.
                showTextDialog("提交信息失败");
                break;
            default:
                break;
        }
    }
}
