/*
 * Shows one record, looked up by the "id" extra, together with its paged reply list. Loading is
 * chained: the detail request runs first, and its success or failure triggers reply page 0. Each
 * reply result then merges into the shared replys list, and freshData builds or updates the
 * adapter. The shared state is page, infor, replys, isSelf and type. Follow, delete and share all
 * act on infor, so they only do something useful once the detail has arrived. Pull-to-refresh
 * resets page to 0 and repeats the whole chain.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.GoodsPersonDetailAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsPersonDetailInfor;
import com.welvatro.hsz.module.Reply;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 详情页面（含回复列表）
 */
public class GoodsPersonDetailInforActivity extends BaseActivity {
    private String id;
    private ImageButton left;
    private ImageButton right;
    private XtomListView mListView;
    private TextView title;
    private TextView leftContent, rightContent;
    private LinearLayout layout_middle;
    /**
     * Zero-based reply page index. Load more increments it, refresh resets it to 0, and a failed
     * load more decrements it so that the next attempt asks for the same page again.
     */
    private int page = 0;
    private GoodsPersonDetailInfor infor;
    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private GoodsPersonDetailAdapter adapter;
    private View rootView;
    private User user;
    /**
     * Stays empty when no user is logged in; it is only sent with the detail request.
     */
    private String token = "";
    private LinearLayout layout_delete;
    /**
     * True when the logged-in user owns the record; it controls whether the delete entry is
     * visible.
     */
    private boolean isSelf = false;
    private HemaButtonDialog dialog;// 删除二次确认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist when findView looks
        // them up.
        setContentView(R.layout.activity_goodpersondetail);
        super.onCreate(savedInstanceState);

        user = hm_lshApplication.getInstance().getUser_2();
        if (user != null)
            token = user.getToken();
        // Only the detail is requested here; the reply list follows from the detail callbacks.
        getDetailInfor();
    }

    private void getDetailInfor() {
        getNetWorker().goodsPersonGet(token, id);
    }

    /**
     * The same list instance is handed to the adapter. Page 0 replaces its contents, and later
     * pages append to it.
     */
    private ArrayList<Reply> replys = new ArrayList<Reply>();

    private void getReplyList() {
        // The page is sent as an int, but the callbacks read it back from the task params as a
        // String and compare it with "0".
        getNetWorker().replyList("1", id, page);
    }

    /**
     * 关注
     *
     * @param keytype (0 为关注 ， 其他为取消关注)
     */
    public void operate(String keytype) {
        if (user == null) {
            ToLogin.showLogin(mContext);
            return;
        }
        // Only "0" adds a follow; any other value removes it. Loveflag changes only after the
        // server reports success.
        if ("0".equals(keytype)) {
            getNetWorker().shipAdd(user.getToken(), "1", infor.getId());
        } else {
            getNetWorker().shipRemove(user.getToken(), "1", infor.getId());
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // The three user actions show a blocking progress dialog. Detail and reply loads rely on
        // the page's own progress bar instead.
        switch (information) {
            case SHIP_ADD:
                this.showProgressDialog("请稍后...");
                break;
            case SHIP_REMOVE:
                this.showProgressDialog("请稍后...");
                break;
            case REMOVE:
                this.showProgressDialog("请稍后...");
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
            case SHIP_ADD:
            case SHIP_REMOVE:
            case REMOVE:
                // The three actions fall through to one branch, which closes the dialog that
                // callBeforeDataBack opened.
                this.cancelProgressDialog();
                break;
            case REPLY_LIST:
                // The reply list is the last step of the load chain, so any reply response,
                // success or failure, reveals the list and hides the spinner.
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        String page;
        switch (information) {
            case REPLY_LIST:
                // This local variable shadows the field. It is the page this response was
                // requested for, which can differ from the field if the user has refreshed since.
                page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<Reply> pResult = (HemaPageArrayResult<Reply>) baseResult;
                ArrayList<Reply> pays = pResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    replys.clear();
                    replys.addAll(pays);
                    hm_lshApplication application = hm_lshApplication.getInstance();
                    int sys_pagesize = application.getSysInitInfo().getSys_pagesize();
                    // If sys_pagesize is 10 and 7 replies come back, load more is switched off. If
                    // exactly 10 come back it stays on, and an empty next page then switches it
                    // off and shows the end-of-list toast.
                    if (pays.size() < sys_pagesize)
                        layout.setLoadmoreable(false);
                    else
                        layout.setLoadmoreable(true);
                } else {
                    layout.loadmoreSuccess();
                    if (pays.size() > 0) {
                        replys.addAll(pays);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
            case GOODS_PERSON_GET:
                HemaArrayResult<GoodsPersonDetailInfor> hResult = (HemaArrayResult<GoodsPersonDetailInfor>) baseResult;
                // An empty detail result shows an error and closes the page after 1000 ms. The
                // return skips the reply request.
                if (hResult.getObjects() == null || hResult.getObjects().size() == 0) {
                    showTextDialog("抱歉，服务器出现问题");
                    title.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    return;
                }
                // Only the first object in the result is used.
                infor = hResult.getObjects().get(0);
                // Replies are requested only after infor is set, so freshData normally has the
                // record when it builds the adapter.
                getReplyList();
                break;
            case SHIP_ADD:
                // "1" marks the record as followed and "0" as not followed, matching the values
                // that SHIP_REMOVE sets.
                infor.setLoveflag("1");
                adapter.setInfor(infor);
                adapter.notifyDataSetChanged();
                break;
            case SHIP_REMOVE:
                infor.setLoveflag("0");
                adapter.setInfor(infor);
                adapter.notifyDataSetChanged();
                break;
            case REMOVE:
                showTextDialog("删除成功");
                // After a successful delete the page closes 1000 ms later, so the success message
                // stays visible first.
                title.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * 刷新数据
     */
    private void freshData() {
        // isSelf is recomputed only when both infor and user are present; otherwise it keeps its
        // previous value.
        if (infor != null && user != null) {
            if (user.getId().equals(infor.getClient_id()))
                isSelf = true;
            else
                isSelf = false;
        }
        if (isSelf)
            layout_delete.setVisibility(View.VISIBLE);
        else
            layout_delete.setVisibility(View.GONE);
        // The adapter is created on the first reply result, or on the first page-0 failure. Later
        // calls push the current infor and replys into it and redraw.
        if (adapter == null) {
            adapter = new GoodsPersonDetailAdapter(mContext, infor,
                    replys, mListView, rootView);
            adapter.setEmptyString("抱歉，获取数据失败");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，获取数据失败");
            adapter.setInfor(infor);
            adapter.setReplys(replys);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case REPLY_LIST:
                String page = (String) netTask.getParams().get("page");
                // A failed first page still calls freshData, so the list can show its empty
                // message. A failed later page only rolls page back.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    this.page--;
                }
                break;
            case GOODS_PERSON_GET:
                // A failed detail request still loads the replies, so freshData can then run with
                // infor null or left over from an earlier load.
                getReplyList();
                break;
        }
    }

    @Override
    protected void findView() {
        rootView = findViewById(R.id.father);
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (ImageButton) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
        layout_middle = (LinearLayout) findViewById(R.id.layout);
        leftContent = (TextView) findViewById(R.id.textview_0);
        rightContent = (TextView) findViewById(R.id.textview_1);
        layout_delete = (LinearLayout) findViewById(R.id.linearlayout);
    }

    @Override
    protected void getExras() {
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        title.setText("详情");
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // A refresh restarts from the detail request, which chains into reply page 0. Load more
        // asks only for the next reply page.
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                page = 0;
                getDetailInfor();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                page++;
                getReplyList();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Once the first row has scrolled off the top, the tab bar appears and is restyled
                // for the current type. Back at the top it is hidden again. The visibility checks
                // prevent restyling on every scroll event.
                if (firstVisibleItem >= 1) {
                    if (layout_middle.getVisibility() == View.GONE) {
                        layout_middle.setVisibility(View.VISIBLE);
                        setBackGround(type);
                    }
                } else {
                    if (layout_middle.getVisibility() == View.VISIBLE) {
                        layout_middle.setVisibility(View.GONE);
                    }
                }

            }
        });
        leftContent.setText("详细描述");
        leftContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing the description tab turns load more off, and the reply tab does not
                // turn it back on. Both tabs jump the list to row 1, just below the first row.
                type = 0;
                adapter.setMiddle();
                mListView.setSelection(1);
                layout.setLoadmoreable(false);
                adapter.notifyDataSetChanged();
            }
        });
        rightContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 1;
                adapter.setMiddle();
                mListView.setSelection(1);
                adapter.notifyDataSetChanged();
            }
        });
        // When setListener runs, isSelf can still hold its default value; freshData sets the real
        // visibility once data arrives.
        if (isSelf)
            layout_delete.setVisibility(View.VISIBLE);
        else
            layout_delete.setVisibility(View.GONE);
        layout_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    /**
     * 分享
     */
    private void showShare() {
        // Sharing does nothing until the detail has loaded.
        if (infor == null)
            return;
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(infor.getName());
        String text = infor.getContent();
        oks.setText(text);
        SysInitInfo mSysInitInfo = hm_lshApplication.getInstance().getSysInitInfo();
        // The user is read again here, so the link reflects the current login. With id "42" and
        // user id "7", the link ends "share/callback.php?id=goods_42&cid=7"; with no user it ends
        // "&cid=0".
        user = hm_lshApplication.getInstance().getUser_2();
        String cidString = "&cid=";
        if (user == null)
            cidString += "0";
        else
            cidString += user.getId();
        String path = mSysInitInfo.getSys_plugins() + "share/callback.php?id=goods_" + id + cidString;
        oks.setUrl(path);
        oks.setComment("给力，相当给力！");
        String imgUrl = infor.getImgurl();
        // Falls back to the system logo when the record has no image.
        if (isNull(imgUrl))
            imgUrl = mSysInitInfo.getSys_logo_url();
        oks.setImageUrl(imgUrl);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                XtomToastUtil.showShortToast(mContext, "分享失败");
            }

            @Override
            public void onComplete(Platform platform, int arg1,
                                   HashMap<String, Object> arg2) {
                XtomToastUtil.showShortToast(mContext, "分享成功");
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                XtomToastUtil.showShortToast(mContext, "分享取消");
            }
        });
        oks.show(mContext);
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused on later delete taps.
        if (dialog == null) {
            dialog = new HemaButtonDialog(mContext);
            dialog.setText("确定要删除当前服务吗?");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("删除");
            dialog.setRightButtonTextColor(mContext.getResources().getColor(
                    R.color.word_black));
            dialog.setButtonListener(new ButtonListener());
        }
        dialog.show();
    }

    private class ButtonListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            // The removal uses the fixed type "1" and the loaded record's id; the REMOVE success
            // branch then closes the page.
            getNetWorker().remove("1", infor.getId());
        }
    }

    // 0为左侧详细描述 1为右侧
    public int type = 0;

    /**
     * Type 0 highlights the left tab with white text and gives the right tab the title color. Any
     * other value reverses the styling. The adapter is then told to redraw.
     */
    public void setBackGround(int type) {
        if (type == 0) {
            leftContent.setBackgroundResource(R.drawable.bg_image_left_s);
            leftContent.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            rightContent.setBackgroundResource(R.drawable.bg_image_right_n);
            rightContent.setTextColor(mContext.getResources().getColor(
                    R.color.title));
        } else {
            leftContent.setBackgroundResource(R.drawable.bg_image_left_n);
            leftContent.setTextColor(mContext.getResources().getColor(
                    R.color.title));
            rightContent.setBackgroundResource(R.drawable.bg_image_right_s);
            rightContent.setTextColor(mContext.getResources().getColor(
                    R.color.white));
        }
        adapter.notifyDataSetChanged();
    }
}
