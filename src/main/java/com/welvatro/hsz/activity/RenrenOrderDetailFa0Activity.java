/*
 * Shows the details of one delivery order and lets the user cancel it. getExras reads the order id
 * from the launching intent, and onCreate uses it with the logged-in user's token to request the
 * order. Replies arrive through the callbacks: a progress dialog opens before each request and
 * closes after it, and a successful load fills the views in setData. Tapping the cancel text opens
 * a confirmation dialog whose confirm button sends a cancel request with the same token and id; a
 * successful cancel closes the screen. Server rejections show the server's message, while failures
 * to get data show a fixed text for each request.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 订单详情
 */
public class RenrenOrderDetailFa0Activity extends BaseActivity {
    private ImageButton left;
    private Button right;
    private TextView title;
    private TextView quhuo, fawang, yunfei, text_paytype;// 取货地址/送往地址/运费/支付方式
    private ImageView imageview;// 订单图片
    private TextView name, type, value, count, time1, time2, kg;// 订单信息
    private TextView name1, name2;
    private TextView tel1, tel2;
    private TextView content;// 备注
    private TextView cancle;// 取消订单

    /**
     * Created on first use in alertDialog and reused on later taps.
     */
    private HemaButtonDialog dialog;
    private User user;// 登录信息
    /**
     * Read from the intent extra "id" and sent in both the detail request and the cancel request,
     * so both target the same order.
     */
    private String id;// 订单ID
    /**
     * The last order loaded; it is set only when the detail reply holds at least one object.
     */
    private Delivery infor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and id must already hold the intent value when
        // the detail request is sent below.
        setContentView(R.layout.activity_renrenorderdetail_fa0);
        super.onCreate(savedInstanceState);
        // The same user's token is used again by the cancel request in ButtonListener.
        user = hm_lshApplication.getInstance().getUser_2();
        getNetWorker().deliveryGet(user.getToken(), id);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Each request type gets its own progress text, and callAfterDataBack closes the dialog
        // for the same two types.
        switch (information) {
            case DELIVERY_CANCEL:
                showProgressDialog("正在取消订单...");
                break;
            case DELIVERY_GET:
                showProgressDialog("正在获取订单详情...");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Closes the progress dialog that callBeforeDataBack opened for the same request type.
        switch (information) {
            case DELIVERY_CANCEL:
                cancelProgressDialog();
                break;
            case DELIVERY_GET:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                // A confirmed cancel leaves the details screen at once.
                finish();
                break;
            case DELIVERY_GET:
                HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
                // Only the first object of the reply is shown; an empty list shows the same error
                // as a failed load.
                if (sResult.getObjects().isEmpty()) {
                    showTextDialog("获取详情失败");
                    break;
                }
                infor = sResult.getObjects().get(0);
                setData(infor);
                break;
            default:
                break;
        }
    }

    private void setData(Delivery infor) {
        quhuo.setText(infor.getStart_address());
        fawang.setText(infor.getEnd_address());
        yunfei.setText(infor.getPay());
        name.setText(infor.getName());
        type.setText(infor.getTypename());
        value.setText(infor.getPrice());
        // The count is shown with a leading plus, so a num of 3 shows "+3".
        count.setText("+" + infor.getNum());
        time1.setText(infor.getDelivery_time());
        // Drops the last three characters of the deadline, so a 10-character deadline shows its
        // first 7. The string must have at least three characters.
        time2.setText(infor.getDeadline().substring(0,
                infor.getDeadline().length() - 3));
        kg.setText(infor.getWeight());
        name1.setText(infor.getSendname());
        name2.setText(infor.getConsignee());
        tel1.setText(infor.getSendphone());
        tel2.setText(infor.getConsignee_phone());
        content.setText(infor.getContent());
        // If the image URL cannot be parsed, the bundled default image is shown and nothing is
        // loaded.
        try {
            URL url = new URL(infor.getImgurl());
            imageWorker.loadImage(new XtomImageTask(imageview, url, mContext));
        } catch (MalformedURLException e) {
            imageview.setImageResource(R.drawable.default_image);
        }
        // Only the exact string "1" counts as online payment. Any other value, null included,
        // shows offline payment.
        if ("1".equals(infor.getDelivery_paytype())) {// 1:在线支付  其他：线下支付
            text_paytype.setText("在线支付");
        } else {
            text_paytype.setText("线下支付");
        }

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                // The server rejected the request, so its own message is shown instead of a fixed
                // text.
                showTextDialog(baseResult.getMsg());
                break;
            case DELIVERY_GET:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // No usable reply came back, so a fixed text names the request that failed.
            case DELIVERY_CANCEL:
                showTextDialog("取消订单失败");
                break;
            case DELIVERY_GET:
                showTextDialog("获取详情失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        left = (ImageButton) this.findViewById(R.id.title_btn_left);
        right = (Button) this.findViewById(R.id.title_btn_right);
        title = (TextView) this.findViewById(R.id.title_text);
        quhuo = (TextView) this.findViewById(R.id.quhuo);
        fawang = (TextView) this.findViewById(R.id.fawang);
        yunfei = (TextView) this.findViewById(R.id.feiyong);
        imageview = (ImageView) this.findViewById(R.id.imageview);
        text_paytype = (TextView) this.findViewById(R.id.paytype);
        name = (TextView) this.findViewById(R.id.textview_0);// 名称
        type = (TextView) this.findViewById(R.id.type);// 分类
        value = (TextView) this.findViewById(R.id.textview_1);// 价格
        count = (TextView) this.findViewById(R.id.count);// 份数
        time1 = (TextView) this.findViewById(R.id.time1);// 发布时间
        time2 = (TextView) this.findViewById(R.id.time2);// 到期时间
        kg = (TextView) this.findViewById(R.id.kg);// 公斤
        name1 = (TextView) this.findViewById(R.id.name1);// 发送人
        name2 = (TextView) this.findViewById(R.id.name2);// 接收人
        tel1 = (TextView) this.findViewById(R.id.tel1);// 发送人电话
        tel2 = (TextView) this.findViewById(R.id.tel2);// 接收人电话
        content = (TextView) this.findViewById(R.id.content);// 备注
        cancle = (TextView) this.findViewById(R.id.cancel);
    }

    @Override
    protected void getExras() {
        // Null if the extra is absent. The same value is sent in both the detail request and the
        // cancel request.
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        title.setText("订单详情");
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's right button has no use on this screen, so it is hidden.
        right.setVisibility(View.GONE);
        // The cancel text does not send a request itself; it only opens the confirmation dialog.
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog();
            }
        });
    }

    private void alertDialog() {
        // The dialog and its listener are created only once. Later calls reset the text and show
        // the same instance again.
        if (dialog == null) {
            dialog = new HemaButtonDialog(mContext);
            dialog.setText("确定取消当前订单？");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setRightButtonTextColor(mContext.getResources().getColor(
                    R.color.title));
            dialog.setButtonListener(new ButtonListener());
        } else {
            dialog.setText("确定取消当前订单？");
        }
        dialog.show();
    }

    /**
     * Handles the two buttons of the confirmation dialog. Each button closes the dialog before
     * doing anything else.
     */
    private class ButtonListener implements HemaButtonDialog.OnButtonListener {
        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            // Sends the cancel with the same token and id as the detail load.
            // callBackForServerSuccess then finishes the activity, and a failure shows a message.
            getNetWorker().deliveryCancel(user.getToken(), id);
        }
    }
}
