/*
 * Shows one delivery order to its sender and lets the sender cancel it, confirm receipt, complain,
 * call the courier or open a chat. onCreate sends the detail request for the order id taken from
 * the intent. The framework callbacks show and hide a progress dialog around each of the four
 * requests, and a successful detail request fills the views in setData. setData also replaces
 * status with the server's value and calls init, which picks the visible action buttons, then
 * attaches the handlers that need the loaded order. Cancel and confirm share one confirm dialog
 * whose ButtonListener type picks the request, while complaints go through a popup of reasons.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.chat.ChatPrivateActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

/**
 * 人人帮跑订单详情,，发件人查看状态
 *
 */
public class RenrenOrderDetailFa1Activity extends BaseActivity {
    /**
     * Order id read from the intent extra "id"; every request in this screen (detail, cancel,
     * confirm, complaint) is sent with it.
     */
    private String id;
    /**
     * Starts as the intent extra (default 1) and is overwritten by the server status in setData
     * before init reads it.
     */
    private int status; // 1 = 已抢单，2 =配送中，3 =已完成，
    /**
     * Null until the detail request succeeds; the chat click handler checks it before use.
     */
    private Delivery infor;
    /**
     * Current user from the application; its token is sent with every request here.
     */
    private User user;

    private TextView cancel; // 取消订单
    private TextView shouhuo; // 收货

    private ImageButton left;
    private Button right;
    private TextView statu;
    private TextView title;

    private TextView quhuo, fawang, yunfei;
    private ImageView imageview;
    private TextView name, type, value, count, time1, time2, kg;
    private LinearLayout latoutbut;
    private TextView name1, name2, name3, tel1, tel2, tel3, content;
    /**
     * Created once by showDialog1 and reused for both cancel and confirm, with its text and
     * listener reset on each show.
     */
    private HemaButtonDialog dialog;

    /**
     * Complaint popup; alertDialog dismisses any previous one before building a new window.
     */
    private PopupWindow mWindow_exit;
    private ViewGroup mViewGroup_exit;
    private TextView reason1, reason2, reason3, bt_cancel;

    private ImageView image_chat;
    private TextView text_paytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs.
        setContentView(R.layout.activity_renrenorderdetail_fa1);
        super.onCreate(savedInstanceState);
        user = hm_lshApplication.getInstance().getUser_2();
        // Sends the detail request; the reply arrives in callBackForServerSuccess under
        // DELIVERY_GET, or in one of the failure callbacks.
        getNetWorker().deliveryGet(user.getToken(), id);
    }

    /**
     * Maps status to the visible controls: 1 shows the cancel/receive row and hides the title
     * button; 2 shows the row and a complaint title button with a red label; 3 shows only the
     * complaint button. Any other value leaves the views as they were.
     */
    private void init() {

        if (status == 1) {
            latoutbut.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            statu.setText("已抢单");
            latoutbut.setVisibility(View.VISIBLE);
        }
        if (status == 2 || status == 3) {
            latoutbut.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            right.setText("投诉");
            if (2 == status) {
                statu.setText("配送中");
                statu.setTextColor(mContext.getResources().getColor(
                        R.color.hong));
                latoutbut.setVisibility(View.VISIBLE);

            } else {
                statu.setText("已完成");
                statu.setTextColor(mContext.getResources().getColor(
                        R.color.hong));
                latoutbut.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                showProgressDialog("正在取消订单...");
                break;
            case DELIVERY_GET:
                showProgressDialog("正在获取订单详情...");
                break;
            case DELIVERY_CONFIRM:
                showProgressDialog("正在确认收货...");
                break;
            case COMPLAINTS:
                showProgressDialog("正在投诉...");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                cancelProgressDialog();
                break;
            case DELIVERY_GET:
                cancelProgressDialog();
                break;
            case DELIVERY_CONFIRM:
                cancelProgressDialog();
                break;
            case COMPLAINTS:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                // The server's message is shown, and the activity closes one second later so the
                // message is seen first; posting on the title view runs the Runnable on the UI
                // thread.
                showTextDialog(baseResult.getMsg());
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case DELIVERY_GET:
                HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
                // Only the first returned object is used; an empty list shows the same error as a
                // failed load.
                if (sResult.getObjects().isEmpty()) {
                    showTextDialog("获取详情失败");
                    break;
                }
                infor = sResult.getObjects().get(0);
                setData(infor);
                break;
            case DELIVERY_CONFIRM:
                showTextDialog(baseResult.getMsg());
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            // A complaint leaves the order state unchanged, so the screen stays open.
            case COMPLAINTS:
                showTextDialog("投诉成功");
                break;
            default:
                break;
        }
    }

    /**
     * Copies the loaded order into the views, sets status and the buttons, and attaches the click
     * handlers for the courier phone number and the cancel and receive buttons.
     */
    private void setData(Delivery infor) {
        quhuo.setText(infor.getStart_address());
        fawang.setText(infor.getEnd_address());
        yunfei.setText(infor.getPay());

        name.setText(infor.getName());
        type.setText(infor.getTypename());
        value.setText(infor.getPrice());
        // The item count is shown with a leading plus sign, so a count of 2 appears as +2.
        count.setText("+" + infor.getNum());
        time1.setText(infor.getDelivery_time());
        // Drops the last three characters of the deadline, so a 19-character value shows as 16
        // characters; the deadline must be at least three characters long.
        time2.setText(infor.getDeadline().substring(0,
                infor.getDeadline().length() - 3));
        kg.setText(infor.getWeight());

        name1.setText(infor.getSendname());
        name2.setText(infor.getConsignee());
        name3.setText(infor.getDelivery_name());
        tel1.setText(infor.getSendphone());
        tel2.setText(infor.getConsignee_phone());
        tel3.setText(infor.getDelivery_phone());
        // The courier's number is underlined because tapping it starts a call.
        tel3.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        content.setText(infor.getContent());

        // A malformed image URL shows the default image instead of loading from the network.
        try {
            URL url = new URL(infor.getImgurl());
            imageWorker.loadImage(new XtomImageTask(imageview, url,
                    RenrenOrderDetailFa1Activity.this.mContext));
        } catch (MalformedURLException e) {
            imageview
                    .setImageResource(R.drawable.default_image);
        }

        // The server status must be a plain integer string, or parseInt throws
        // NumberFormatException.
        status = Integer.parseInt(infor.getStatus());
        init();

        String paytype = infor.getDelivery_paytype();
        // Only the value "1" means online payment; every other value, null included, shows offline
        // payment.
        if ("1".equals(paytype)) {
            text_paytype.setText("在线支付");
        } else {
            text_paytype.setText("线下支付");
        }

        // The call dialog is built on the first tap and only gets new text after that; its
        // ButtonListener(3) takes the call branch, not cancel or confirm.
        tel3.setOnClickListener(new OnClickListener() {
            private HemaButtonDialog buttonDialog;

            @Override
            public void onClick(View v) {
                // The number is read from the view at tap time, so it matches what is on screen.
                String phone = tel3.getText().toString();
                showButtonDialog("确认呼叫电话\n" + phone + "?");
            }

            private void showButtonDialog(String msg) {
                if (buttonDialog == null) {
                    buttonDialog = new HemaButtonDialog(mContext);

                    buttonDialog.setText(msg);// 设置显示内容
                    buttonDialog.setLeftButtonText("取消");// 设置按钮1文字"
                    buttonDialog.setRightButtonText("呼叫");// 设置按钮2文字
                    buttonDialog.setRightButtonTextColor(mContext.getResources()
                            .getColor(R.color.title));// 设置按钮2文字颜色"
                    buttonDialog.setButtonListener(new ButtonListener(3));
                } else
                    buttonDialog.setText(msg);
                buttonDialog.show();
            }
        });

        // 取消订单
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog1(1);

            }
        });
        shouhuo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog1(2);

            }
        });

    }

    /**
     * type 1 asks to cancel the order and any other value asks to confirm receipt; the same value
     * goes to ButtonListener, which sends the matching request when the right button is pressed.
     */
    private void showDialog1(int type) {
        if (dialog == null) {
            dialog = new HemaButtonDialog(mContext);
            if (1 == type) {
                dialog.setText("确定取消当前订单？");
            } else
                dialog.setText("确定要收货吗？");
            dialog.setLeftButtonText("取消");// 设置按钮1文字"
            dialog.setRightButtonText("确定");// 设置按钮2文字
            dialog.setRightButtonTextColor(mContext.getResources().getColor(
                    R.color.title));// 设置按钮2文字颜色"
            dialog.setButtonListener(new ButtonListener(type));
        } else {
            if (1 == type) {
                dialog.setText("确定取消当前订单？");
            } else
                dialog.setText("确定要收货吗？");
            // The listener is replaced on every show, so a reused dialog sends the request for the
            // latest type and not for the one it was first built with.
            dialog.setButtonListener(new ButtonListener(type));
        }
        dialog.show();
    }

    /**
     * Builds and shows a full-screen popup of three complaint reasons plus a cancel entry; tapping
     * a reason closes the popup and sends that reason's text as the complaint.
     */
    private void alertDialog(final int i) {
        if (mWindow_exit != null)
            mWindow_exit.dismiss();
        mWindow_exit = new PopupWindow(mContext);
        mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
        mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
        mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the popup take touch and key events while it is shown.
        mWindow_exit.setFocusable(true);
        mWindow_exit.setAnimationStyle(R.style.PopupAnimation);

        mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_tousu, null);
        reason1 = (TextView) mViewGroup_exit.findViewById(R.id.t1);
        reason2 = (TextView) mViewGroup_exit.findViewById(R.id.t2);
        reason3 = (TextView) mViewGroup_exit.findViewById(R.id.t3);
        bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.t4);

        mWindow_exit.setContentView(mViewGroup_exit);

        // The popup is anchored to its own inflated view and shown centred on screen.
        mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);

        bt_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mWindow_exit.dismiss();
            }
        });

        reason1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String reason = reason1.getText().toString();
                mWindow_exit.dismiss();
                // The reason text sent is the label shown in the popup, so changing the layout
                // text changes what the server receives.
                getNetWorker().conplaints(user.getToken(), id, reason);
            }
        });

        reason2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reason2.getText().toString();
                mWindow_exit.dismiss();
                getNetWorker().conplaints(user.getToken(), id, reason);
            }
        });

        reason3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reason3.getText().toString();
                mWindow_exit.dismiss();
                getNetWorker().conplaints(user.getToken(), id, reason);
            }
        });
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                showTextDialog(baseResult.getMsg());
                break;
            case DELIVERY_GET:
                showTextDialog(baseResult.getMsg());
                break;
            case DELIVERY_CONFIRM:
                showTextDialog(baseResult.getMsg());
                break;
            case COMPLAINTS:
                showTextDialog(baseResult.getMsg());
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                showTextDialog("取消订单失败");
                break;
            case DELIVERY_GET:
                showTextDialog("获取详情失败");
                break;
            case DELIVERY_CONFIRM:
                showTextDialog("确认收货失败");
                break;
            case COMPLAINTS:
                showTextDialog("投诉失败");
            default:
                break;
        }
    }

    @Override
    protected void findView() {

        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);

        quhuo = (TextView) findViewById(R.id.quhuo);
        fawang = (TextView) findViewById(R.id.fawang);
        yunfei = (TextView) findViewById(R.id.feiyong);

        imageview = (ImageView) findViewById(R.id.imageview);

        text_paytype = (TextView) findViewById(R.id.paytype);
        name = (TextView) findViewById(R.id.textview_0);
        type = (TextView) findViewById(R.id.type);
        statu = (TextView) findViewById(R.id.status);
        value = (TextView) findViewById(R.id.textview_1);
        count = (TextView) findViewById(R.id.count);
        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        kg = (TextView) findViewById(R.id.kg);

        name1 = (TextView) findViewById(R.id.name1);
        name2 = (TextView) findViewById(R.id.name2);
        name3 = (TextView) findViewById(R.id.name3);
        tel1 = (TextView) findViewById(R.id.tel1);
        tel2 = (TextView) findViewById(R.id.tel2);
        tel3 = (TextView) findViewById(R.id.tel3);
        content = (TextView) findViewById(R.id.content);

        cancel = (TextView) findViewById(R.id.cancel);
        shouhuo = (TextView) findViewById(R.id.shouhuo);
        latoutbut = (LinearLayout) findViewById(R.id.layoutbut);

        // This image opens the chat; its handler is attached in setListener.
        image_chat = (ImageView) findViewById(R.id.image);

    }

    @Override
    protected void getExras() {
        id = mIntent.getStringExtra("id");
        status = mIntent.getIntExtra("status", 1);
    }

    @Override
    protected void setListener() {
        title.setText("订单详情");
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the complaint reason popup.
                alertDialog(2);
            }
        });

        image_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // infor is set only after the detail request succeeds, so this click does nothing
                // until the data is loaded. Delivery type "1" opens a private chat with the courier.
                // Every other type opens ChatJiaActivity with keytype "1".
                if (infor == null)
                    return;
                String type = infor.getDelivery_type();
                String key_type = "";
                if ("1".equals(type)) {
                    key_type = "3";// 人人帮
                } else {
                    key_type = "1";// 商家
                }
                Intent it;
                if ("3".equals(key_type)) {
                    it = new Intent(mContext, ChatPrivateActivity.class);
                    it.putExtra("to_client_id", infor.getDelivery_id());
                    it.putExtra("to_nickname", infor.getDelivery_name());// 昵称

                    it.putExtra("to_avatar", infor.getDelivery_avatar());// 头像
                    startActivity(it);
                } else {
                    it = new Intent(mContext, ChatJiaActivity.class);
                    it.putExtra("keytype", key_type);
                    it.putExtra("to_id", infor.getDelivery_id());
                    it.putExtra("to_nickname", infor.getDelivery_name());
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Handles the right button of the confirm dialogs: type 1 cancels the order, type 2 confirms
     * receipt, and any other type calls the courier. The left button only closes the dialog.
     */
    private class ButtonListener implements OnButtonListener {
        int type;

        public ButtonListener(int type) {
            this.type = type;
        }

        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        public void onRightButtonClick(HemaButtonDialog dialog) {
            // The dialog closes first so it is gone before the request's progress dialog appears.
            dialog.cancel();
            if (type == 1)
                // 取消订单
                getNetWorker().deliveryCancel(user.getToken(), id);
            else if (type == 2)
                // 确认收货
                getNetWorker().deliveryConfirm(user.getToken(), id);
            else {
                String phone = tel3.getText().toString();
                // ACTION_CALL places the call directly, so the confirm dialog is the only prompt
                // before dialing; it needs the phone-call permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }
        }
    }

}
