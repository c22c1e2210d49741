/*
 * Receives WeChat pay results sent to this activity and, on success, opens the detail screen for
 * the order saved in shared preferences. Both onCreate and onNewIntent pass the incoming intent to
 * the WeChat API object, which calls back into onResp. The saved "order_id" and "keytype" values
 * choose which screen opens, and they are cleared once used.
 */
package com.welvatro.hsz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.Fahuo2Activity;
import com.welvatro.hsz.activity.FahuoActivity;
import com.welvatro.hsz.activity.OrderDetailInforActivity;
import com.welvatro.hsz.activity.RenrenOrderDetailActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent handled here when
        // the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5: pay-by-WeChat response type
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String order_id = XtomSharedPreferencesUtil.get(getApplicationContext(), "order_id");
                    String keytype = XtomSharedPreferencesUtil.get(getApplicationContext(), "keytype");
                    // A missing, empty or "0" order id means no order is pending, so a successful
                    // payment then leaves this activity open and launches nothing.
                    if ((order_id != null) && (!"".equals(order_id)) && (!"0".equals(order_id))) {
                        // Keytype "4" opens the Renren order screen and also closes the open
                        // Fahuo2Activity and FahuoActivity; any other keytype opens the general
                        // order detail.
                        if ("4".equals(keytype)) {
                            Intent it = new Intent(getApplicationContext(), RenrenOrderDetailActivity.class);
                            it.putExtra("id", order_id);
                            startActivity(it);
                            finish();
                            XtomActivityManager.getActivityByClass(Fahuo2Activity.class).finish();
                            XtomActivityManager.getActivityByClass(FahuoActivity.class).finish();
                        } else {
                            Intent it = new Intent(getApplicationContext(), OrderDetailInforActivity.class);
                            it.putExtra("id", order_id);
                            startActivity(it);
                            finish();
                        }
                        // Clearing both keys stops a later pay response from reopening the same
                        // order.
                        XtomSharedPreferencesUtil.save(getApplicationContext(), "order_id", "");
                        XtomSharedPreferencesUtil.save(getApplicationContext(), "keytype", "");
                    }
                    break;
                // Cancel and communication errors only close this screen and leave the saved order
                // keys in place; any other error code does nothing.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
