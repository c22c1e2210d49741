/*
 * A screen for a single goods item, loaded by the id passed in its intent. Loading runs as a chain
 * of requests, each started from the success callback of the one before: the goods detail, then
 * the first page of replies, then the related goods. The goods response reveals the list, which
 * shows the fetched goods, replies and related goods through one adapter. The field type records
 * which of three tabs is active; it sets the tab highlight and decides which list a load-more
 * pages through. Bottom buttons check login and stock, then go to ordering or item selection, and
 * a title button opens a share dialog.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.GoodsDetailAdapter;
import com.welvatro.hsz.db.VisitGoodDBHelper;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.Reply;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 商品详情
 */
public class GoodsDetailInforActivity extends BaseActivity {

    private LinearLayout text_schedule;
    private GoodsDetailAdapter adapter;
    private EditText edit_desc;
    private EditText edit_name;
    private EditText edit_telephone;
    /**
     * Each successfully fetched goods item is written through this helper as it arrives.
     */
    private VisitGoodDBHelper helper;
    /**
     * Goods id read from the intent extra "id"; it is sent unchanged with the detail, reply and
     * related-goods requests, and is also used in the share link.
     */
    private String id;
    private ImageButton left;
    private TextView title;
    private TextView leftContent, rightContent, middleContent;
    private LinearLayout layout_middle, layout_bottom;
    private ImageButton right;
    private LinearLayout text_buy, text_join;
    private XtomListView mListView;
    private ProgressBar progressBar;
    private LinearLayout layout_entity;
    private TextView kind;
    private ViewGroup mViewGroup_name;
    private TextView text_cancel, text_ok;
    private PopupWindow mWindow_name;
    private RefreshLoadmoreLayout layout;

    private User user;
    private GoodsInfor infor;

    /**
     * Stays empty for a guest and is sent as-is, so detail and related-goods requests still go out
     * without a login.
     */
    private String token = "";
    /**
     * Reply rows shared with the adapter; a first page replaces the contents and later pages are
     * appended.
     */
    private ArrayList<Reply> replys = new ArrayList<Reply>();
    private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();

    /**
     * Zero-based reply page; the response handlers treat the value "0" as a refresh and any other
     * value as a load-more.
     */
    private int page = 0;
    /**
     * Zero-based page of related goods, kept apart from page so that each list pages on its own.
     */
    private int page1 = 0;

    private View rootView;

    /**
     * Active tab: 0 is the left tab, 1 the middle tab that loads more replies, and 2 the right tab
     * that loads more related goods.
     */
    public int type = 0;

    /**
     * Holds exactly one shop entry after dealData and is passed whole to SelectGoodsInforActivity.
     */
    private ArrayList<CartListInfor> cart = new ArrayList<CartListInfor>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base class
        // runs its own creation steps.
        setContentView(R.layout.activity_gooddetail);
        super.onCreate(savedInstanceState);
        user = hm_lshApplication.getInstance().getUser_2();
        helper = VisitGoodDBHelper.get(mContext);
        if (user != null) {
            token = user.getToken();
        }
        // Starts the load chain; getExras must already have set id, because it is sent with this
        // first request.
        getGoodsDetail();
    }

    private void getGoodsDetail() {
        getNetWorker().goodsGet(token, id);
    }

    private void getReplyList() {
        getNetWorker().replyList("1", id, page);
    }

    private void getGoodsList() {
        // Coordinates come from shared preferences as strings and are passed to the server
        // unchanged.
        String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        String city = getCityName();
        String district = getDistrictName();
        // The city name is put in front of the district unless the two are equal. For example,
        // city "A" and district "B" give "AB", while city "A" and district "A" give just "A".
        if (!district.equals(city)) {
            district = city + district;
        }
        // Needs infor, because its tpltype and tplid pick the goods that are related; the
        // REPLY_LIST handler calls this only when infor is non-null.
        getNetWorker().goodsList(token, "8", id, "", infor.getTpltype(),
                infor.getTplid(), "1", "0", district, "0", lng, lat, page1);
    }

    /**
     * keytype "0" adds the current item as a favourite and any other value removes it; a guest is
     * sent to login and no request goes out.
     */
    public void operate(String keytype) {
        if (user == null) {
            ToLogin.showLogin(mContext);
        } else {
            if ("0".equals(keytype)) {
                getNetWorker().shipAdd(user.getToken(), "2", infor.getId());
            } else {
                getNetWorker().shipRemove(user.getToken(), "2", infor.getId());
            }
        }
    }

    /**
     * Highlights one of the three floating tab labels, left for 0, middle for 1 and right for 2,
     * and resets the other two. Any other value leaves the styles unchanged but still redraws the
     * list.
     */
    public void setBackGround(int type) {
        if (type == 0) {
            leftContent.setBackgroundResource(R.drawable.bg_image_left_s);
            leftContent.setTextColor(mContext.getResources()
                    .getColor(R.color.white));
            middleContent.setBackgroundResource(R.drawable.bg_image_middle_n);
            middleContent.setTextColor(mContext.getResources().getColor(
                    R.color.middle_normal));
            rightContent.setBackgroundResource(R.drawable.bg_image_right_n);
            rightContent.setTextColor(mContext.getResources().getColor(
                    R.color.middle_normal));
        } else if (type == 1) {
            leftContent.setBackgroundResource(R.drawable.bg_image_left_n);
            leftContent.setTextColor(mContext.getResources().getColor(
                    R.color.middle_normal));
            middleContent.setBackgroundResource(R.drawable.bg_image_middle_s);
            middleContent.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            rightContent.setBackgroundResource(R.drawable.bg_image_right_n);
            rightContent.setTextColor(mContext.getResources().getColor(
                    R.color.middle_normal));
        } else if (type == 2) {
            leftContent.setBackgroundResource(R.drawable.bg_image_left_n);
            leftContent.setTextColor(mContext.getResources().getColor(
                    R.color.middle_normal));
            middleContent.setBackgroundResource(R.drawable.bg_image_middle_n);
            middleContent.setTextColor(mContext.getResources().getColor(
                    R.color.middle_normal));
            rightContent.setBackgroundResource(R.drawable.bg_image_right_s);
            rightContent.setTextColor(mContext.getResources().getColor(
                    R.color.white));
        }
        freshData();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only the favourite add and remove requests show a blocking progress dialog; the loading
        // requests rely on the progress bar instead.
        switch (information) {
            case SHIP_ADD:
                showProgressDialog("请稍后...");
                break;
            case SHIP_REMOVE:
                showProgressDialog("请稍后...");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GOODS_LIST:
                // The list and bottom bar stay hidden behind the progress bar until the
                // related-goods step returns, which is the last step of the load chain.
                layout.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case SHIP_ADD:
                cancelProgressDialog();
                break;
            case SHIP_REMOVE:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GOODS_LIST: {
                // This local variable hides the page1 field; it reads the page sent with this
                // request, so a late reply is filed by its own page and not by the current
                // counter.
                String page1 = (String) netTask.getParams().get("page");
                @SuppressWarnings("unchecked")
                HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
                ArrayList<GoodsListInfor> result = gResult.getObjects();
                // Page "0" means a refresh, so the list is replaced, not appended to.
                if ("0".equals(page1)) {
                    layout.refreshSuccess();
                    goods.clear();
                    goods.addAll(result);
                    hm_lshApplication app = hm_lshApplication.getInstance();
                    int sysPagesize = app.getSysInitInfo().getSys_pagesize();
                    // A page shorter than the server page size means nothing more to load. With a
                    // page size of 20, 20 results keep load-more on and 12 results turn it off.
                    if (result.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page ends paging and shows the end-of-list toast; rows
                    // already loaded are kept.
                    if (result.size() > 0) {
                        goods.addAll(result);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
            }
            break;
            case GOODS_GET: {
                @SuppressWarnings("unchecked")
                HemaArrayResult<GoodsInfor> hResult = (HemaArrayResult<GoodsInfor>) baseResult;
                // With no item returned, a dialog is shown and the screen closes after 1000 ms.
                // The return also skips the reply request, so the chain stops here.
                if (hResult.getObjects() == null
                        || hResult.getObjects().size() == 0) {
                    showTextDialog("抱歉，服务器出现问题");
                    // The delayed finish is posted through the title view, so it runs on the UI
                    // thread after the dialog has appeared.
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    return;
                }
                // Only the first returned object is used; it is recorded in the visit history,
                // shapes the bottom bar, and then the reply list is requested.
                infor = hResult.getObjects().get(0);
                helper.insert(infor);
                setdata();
                getReplyList();
            }
            break;
            case REPLY_LIST:
                String page = (String) netTask.getParams().get("page");
                @SuppressWarnings("unchecked")
                HemaPageArrayResult<Reply> pResult = (HemaPageArrayResult<Reply>) baseResult;
                ArrayList<Reply> pays = pResult.getObjects();
                // Same paging rules as the related-goods branch, applied to replies and the page
                // field.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    replys.clear();
                    replys.addAll(pays);
                    hm_lshApplication app = hm_lshApplication.getInstance();
                    int sysPagesize = app.getSysInitInfo().getSys_pagesize();
                    if (pays.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    if (pays.size() > 0) {
                        replys.addAll(pays);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Related goods are requested after the first reply page only, once the goods
                // detail is known; a later reply page is drawn here.
                if (!"0".equals(page)) {
                    freshData();
                } else if (infor != null) {
                    getGoodsList();
                }
                break;
            // Server confirmation updates the local loveflag ("1" favourite, "0" not) and pushes
            // it to the adapter, so the shown state follows the server and not the tap.
            case SHIP_ADD:
                infor.setLoveflag("1");
                adapter.setInfor(infor);
                adapter.notifyDataSetChanged();
                break;
            case SHIP_REMOVE:
                infor.setLoveflag("0");
                adapter.setInfor(infor);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void setdata() {
        // entityflag "0" shows the single schedule button and the title "商品详情"; any other value
        // shows the add-to-cart and buy buttons and the shorter title.
        if ("0".equals(infor.getEntityflag())) {
            text_schedule.setVisibility(View.VISIBLE);
            layout_entity.setVisibility(View.GONE);
            title.setText("商品详情");
        } else {
            text_schedule.setVisibility(View.GONE);
            layout_entity.setVisibility(View.VISIBLE);
            title.setText("详情");
        }
    }

    private void freshData() {
        // The adapter is built on first use with the shared lists and rootView. Later calls hand
        // it the current infor and lists and redraw; infor may have been replaced by a refresh.
        if (adapter == null) {
            adapter = new GoodsDetailAdapter(mContext, infor, replys, mListView,
                    rootView, goods);
            adapter.setEmptyString("抱歉，获取数据失败");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，获取数据失败");
            adapter.setInfor(infor);
            adapter.setReplys(replys);
            adapter.setGoods(goods);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // A failed detail load still moves on to the reply list. With infor still null, the
            // first reply page then skips the related-goods request.
            case GOODS_GET: {
                getReplyList();
            }
            break;
            case GOODS_LIST: {
                String goodsPage = (String) netTask.getParams().get("page");
                // A failed first page ends the refresh and binds the adapter so the empty-state
                // text can show.
                if ("0".equals(goodsPage)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // Moves the page back so the next load-more asks for the same page again; for
                    // example, page1 going 2 to failed goes back to 1, and the next load-more asks
                    // for 2 again.
                    page1--;
                }
            }
            break;
            case REPLY_LIST:
                String page = (String) netTask.getParams().get("page");
                // A failed first page ends the refresh and still binds the adapter, so the
                // empty-state text can show. A failed later page ends the load-more and moves the
                // page back.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    this.page--;
                }
                break;
        }
    }

    @Override
    protected void findView() {
        rootView = findViewById(R.id.father);
        left = (ImageButton) findViewById(R.id.title_btn_left);
        title = (TextView) findViewById(R.id.title_text);
        right = (ImageButton) findViewById(R.id.title_btn_right);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
        layout_bottom = (LinearLayout) findViewById(R.id.linearlayout);
        text_schedule = (LinearLayout) findViewById(R.id.textview);
        layout_entity = (LinearLayout) findViewById(R.id.layout);
        text_join = (LinearLayout) findViewById(R.id.textview_0);
        text_buy = (LinearLayout) findViewById(R.id.textview_1);
        layout_middle = (LinearLayout) findViewById(R.id.layout_0);
        // The three tab labels are looked up inside layout_middle, since their ids textview_0 and
        // textview_1 are also used by the bottom buttons.
        leftContent = (TextView) layout_middle.findViewById(R.id.textview_0);
        middleContent = (TextView) layout_middle.findViewById(R.id.textview_1);
        rightContent = (TextView) layout_middle.findViewById(R.id.textview_2);
    }

    @Override
    protected void getExras() {
        // With no intent, id stays null and the requests are sent with a null id.
        if (mIntent == null) {
            log_i("--------------mIntent is null -----------");
        } else {
            id = mIntent.getStringExtra("id");
        }

    }

    @Override
    protected void setListener() {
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
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout arg0) {
                // A pull-to-refresh resets both page counters to 0 and reruns the whole chain from
                // the goods detail, so every response is handled as a first page.
                page = 0;
                page1 = 0;
                getGoodsDetail();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
                // Only tabs 1 and 2 page through data; on tab 0 a load-more sends no request.
                if (type == 1) {
                    page++;
                    getReplyList();
                } else if (type == 2) {
                    page1++;
                    getGoodsList();
                }
            }
        });

        mListView
                .setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // Once the first row scrolls out of view, the floating tab bar appears; it
                        // hides again when the first row is back at the top.
                        if (firstVisibleItem >= 1) {
                            if (layout_middle.getVisibility() == View.GONE) {
                                layout_middle.setVisibility(View.VISIBLE);
                                // Called only when the bar changes from hidden to shown, so the
                                // highlight is brought in line with type without being redrawn on
                                // every scroll event.
                                setBackGround(type);
                            }
                        } else {
                            if (layout_middle.getVisibility() == View.VISIBLE) {
                                layout_middle.setVisibility(View.GONE);
                            }
                        }
                    }
                });

        leftContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab sets type, tells the adapter to rebuild its middle section, and jumps
                // to row 1 so the tab's content starts at the top.
                type = 0;
                adapter.setMiddle();
                mListView.setSelection(1);
                // The left and middle tabs turn load-more off; the right tab leaves the current
                // load-more setting as it is.
                layout.setLoadmoreable(false);
                adapter.notifyDataSetChanged();

            }
        });
        middleContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 1;
                adapter.setMiddle();
                mListView.setSelection(1);
                layout.setLoadmoreable(false);
                adapter.notifyDataSetChanged();

            }
        });
        rightContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 2;
                adapter.setMiddle();
                mListView.setSelection(1);
                adapter.notifyDataSetChanged();

            }
        });

        text_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to login. A logged-in user with tpltype "12" first fills in the
                // booking popup; any other type goes straight to order submission with the goods
                // item.
                if (user == null) {
                    ToLogin.showLogin(mContext);
                } else {
                    if ("12".equals(infor.getTpltype())) {
                        showNamePop();
                    } else {
                        Intent it = new Intent(mContext,
                                SubmitOrderActivity.class);
                        it.putExtra("good", infor);
                        startActivity(it);
                    }
                }
            }
        });
        text_join.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user == null) {
                    ToLogin.showLogin(mContext);
                } else {
                    // An empty or null remaincount counts as 0; when present it must be a decimal
                    // integer string for parseInt. For example, "5" gives 5 and the flow goes on,
                    // while "" gives 0 and the stock dialog shows.
                    int c = Integer.parseInt(isNull(infor.getRemaincount()) ? "0"
                            : infor.getRemaincount());
                    if (c > 0) {
                        dealData();
                        Intent it = new Intent(mContext,
                                SelectGoodsInforActivity.class);
                        it.putExtra("infors", cart);
                        // The extra "type" tells SelectGoodsInforActivity which action was chosen:
                        // "0" here for adding to the cart, "1" for buying now.
                        it.putExtra("type", "0");
                        it.putExtra("tpltype", infor.getTpltype());
                        startActivity(it);
                    } else {
                        showTextDialog("抱歉，商品库存量为0，无法加入购物车");
                    }
                }
            }
        });
        text_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user == null) {
                    ToLogin.showLogin(mContext);
                } else {
                    int c = Integer.parseInt(isNull(infor.getRemaincount()) ? "0"
                            : infor.getRemaincount());
                    if (c > 0) {
                        dealData();
                        Intent it = new Intent(mContext,
                                SelectGoodsInforActivity.class);
                        it.putExtra("infors", cart);
                        // Same stock check and one-item cart as the add-to-cart button; only the
                        // type extra "1" differs.
                        it.putExtra("type", "1");
                        it.putExtra("tpltype", infor.getTpltype());
                        startActivity(it);
                    } else {
                        showTextDialog("抱歉，商品库存量为0，无法购买");
                    }
                }
            }
        });
    }


    private void showShare() {
        // Sharing does nothing until the goods detail has loaded.
        if (infor == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(infor.getName());
        String text = infor.getContent();
        oks.setText(text);
        oks.setComment(infor.getContent());
        SysInitInfo initInfo = hm_lshApplication.getInstance().getSysInitInfo();
        String imgUrl = infor.getImgurl();
        // Items without their own image fall back to the system logo URL from the init info.
        if (isNull(imgUrl)) {
            imgUrl = initInfo.getSys_logo_url();
        }
        oks.setImageUrl(imgUrl);
        // The user is read again from the application, so a login made after onCreate is reflected
        // in the link.
        user = hm_lshApplication.getInstance().getUser_2();
        // 分享链接带上当前用户id，未登录时为0
        String cid = "&cid=";
        if (user == null) {
            cid += "0";
        } else {
            cid += user.getId();
        }
        // For example, with id "35" and a guest the link ends with
        // "share/callback.php?id=goods_35&cid=0", after the plugins base URL.
        String path = initInfo.getSys_plugins() + "share/callback.php?id=goods_" + id + cid;
        oks.setUrl(path);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                XtomToastUtil.showShortToast(mContext, "分享失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                XtomToastUtil.showShortToast(mContext, "分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                XtomToastUtil.showShortToast(mContext, "分享取消");
            }
        });
        oks.show(mContext);
    }

    private void showNamePop() {
        // Any popup still open is closed before a new one is built, so at most one booking popup
        // is tracked in mWindow_name.
        if (null != mWindow_name) {
            mWindow_name.dismiss();
        }
        mWindow_name = new PopupWindow(mContext);
        mWindow_name.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow_name.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the screen and is focusable, which lets its edit texts receive keyboard
        // input.
        mWindow_name.setBackgroundDrawable(new BitmapDrawable());
        mWindow_name.setFocusable(true);
        mWindow_name.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_name, null);
        // The popup views must be looked up right after inflation, because setData_name uses these
        // fields next.
        findview_name();
        mWindow_name.setContentView(mViewGroup_name);
        mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);
        setData_name();
    }

    private void findview_name() {
        kind = (TextView) mViewGroup_name.findViewById(R.id.textview);
        edit_name = (EditText) mViewGroup_name.findViewById(R.id.edittext_0);
        edit_telephone = (EditText) mViewGroup_name
                .findViewById(R.id.edittext_1);
        edit_desc = (EditText) mViewGroup_name.findViewById(R.id.edittext_2);
        text_cancel = (TextView) mViewGroup_name.findViewById(R.id.textview_0);
        text_ok = (TextView) mViewGroup_name.findViewById(R.id.textview_1);
    }

    private void setData_name() {
        kind.setText("预定");
        text_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWindow_name.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before the fields are checked. Checks run in order, name,
                // telephone, description, then phone format, and only the first failure shows a
                // dialog.
                mWindow_name.dismiss();
                String name = edit_name.getText().toString();
                String telephone = edit_telephone.getText().toString();
                String desc = edit_desc.getText().toString();
                if (isNull(name)) {
                    showTextDialog("请填写姓名");
                } else if (isNull(telephone)) {
                    showTextDialog("请填写手机号");
                } else if (isNull(desc)) {
                    showTextDialog("请填写描述");
                } else if (!telephone.matches("^[1][3-8]\\d{9}$")) {
                    showTextDialog("请填写正确的手机号码");
                } else {
                    Intent it = new Intent(mContext, SubmitOrderActivity.class);
                    it.putExtra("good", infor);
                    it.putExtra("name", name);
                    it.putExtra("telephone", telephone);
                    it.putExtra("desc", desc);
                    startActivity(it);
                }
            }
        });
    }

    private void dealData() {
        // Builds a single cart line with quantity 1 from the loaded item and the current user; the
        // local goods list hides the related-goods field.
        CartGoodInfor good = new CartGoodInfor(user.getId(), infor.getId(), infor.getName(),
                infor.getPrice(), 1, infor.getContent(), infor.getImgurl(), "0", infor.getRegdate(), infor.getRemaincount());
        ArrayList<CartGoodInfor> goods = new ArrayList<CartGoodInfor>();
        goods.add(good);
        CartListInfor c = new CartListInfor(infor.getShop_id(), infor.getShop_name(), infor.getAddress(), infor.getTransmoney(), infor.getMintransmoney(), goods);
        // Clearing first means the cart always holds exactly this one shop entry, however many
        // times the buttons are tapped.
        cart.clear();
        cart.add(c);
    }
}
