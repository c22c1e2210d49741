/*
 * Shows one shop's detail screen: the shop record, its goods tab and its replies tab, all in one
 * list with pull-to-refresh and load-more. Loading is a chain of network calls (shop detail, then
 * the first goods page, then the first reply page), and each callback starts the next request, so
 * the adapter is usually first created in freshData near the end of the chain. The two lists,
 * their page counters and their "more" flags are shared fields that the callbacks update. The
 * selected tab in type decides which list load-more extends. The loaded shop record in infor also
 * feeds follow/unfollow and sharing.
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
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.ShopDetailAdapter;
import com.welvatro.hsz.db.VisitShopDBHelper;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.Reply;
import com.welvatro.hsz.module.ShopDetailInfor;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 商家详情页
 */
public class ShopDetailInforActivity extends BaseActivity {
    private ImageButton left;
    private ImageButton right;
    private TextView title;
    private View rootView;
    private ProgressBar progressBar;
    /**
     * Stays empty when no user is logged in, so requests are still sent, just without a token.
     */
    private String token = "";
    /**
     * Shop id taken from the launching intent in getExras; every shop, goods and reply request
     * uses it, and so does the share link.
     */
    private String id;
    /**
     * Zero-based goods page counter; onStartLoadmore increments it before requesting, and failure
     * callbacks decrement it to undo that step.
     */
    private int page = 0;
    /**
     * Zero-based reply page counter, kept apart from the goods counter so that each tab pages on
     * its own.
     */
    private int page1 = 0;
    private RefreshLoadmoreLayout layout;
    /**
     * Null until SHOP_GET succeeds; operate and the adapter read it, and showShare does nothing
     * while it is null.
     */
    private ShopDetailInfor infor;
    private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
    private ArrayList<Reply> replys = new ArrayList<Reply>();
    private ShopDetailAdapter adapter;
    private User user;
    private XtomListView mListView;
    private String district;
    private String city;
    /**
     * Each shop record that SHOP_GET loads is inserted here.
     */
    private VisitShopDBHelper helper;
    /**
     * Tab bar shown only once the list is scrolled past its first item.
     */
    private LinearLayout layout_middle;
    private TextView leftContent;
    private TextView rightContent;
    /**
     * Selected tab: 0 is goods, 1 is replies; the tab clicks set it, and load-more, freshData and
     * the scroll listener read it.
     */
    public int type = 0;
    /**
     * Whether the goods list and the reply list have more pages. The shown tab's flag decides
     * load-more.
     */
    private boolean goodsMore, replysMore;
    /**
     * Passed unchanged into the goods list request.
     */
    private String tpltype;// 模块类型
    private String tplid;// 模块
    private String lng;// 经度
    private String lat;// 纬度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base onCreate runs.
        setContentView(R.layout.activity_shopdetail);
        super.onCreate(savedInstanceState);
        user = hm_lshApplication.getInstance().getUser_2();
        helper = VisitShopDBHelper.get(mContext);
        if (!(user == null)) {
            token = user.getToken();
        }
        // The district sent with goods requests gets the city prepended when the two differ: city
        // "A" and district "B" give "AB", while equal names are sent once.
        district = getDistrictName();
        city = getCityName();
        if (!city.equals(district))
            district = city + district;
        // Stored coordinates sent with the goods request.
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        // Starts the load chain; later steps are triggered from the success and failure callbacks.
        getShopDetail();
    }

    /**
     * 获取商家详情
     */
    private void getShopDetail() {
        getNetWorker().shopGet(token, id);
    }

    /**
     * 获取商家的商品列表
     */
    private void getGoodsList() {
        // Requests the goods page held in the page field; the response's "page" param is compared
        // with "0" to tell a refresh from a load-more.
        getNetWorker().goodsList(token, "5", id, "", tpltype, tplid, "1", "0",
                district, "0", lng, lat, page);
    }

    /**
     * 获取商家的回复列表
     */
    private void getReplyList() {// 回复列表
        // Uses page1, not page, so reply paging does not disturb goods paging.
        getNetWorker().replyList("2", id, page1);
    }

    /**
     * 关注与取消关注
     *
     * @param keytype "0" 关注，其他为取消关注
     */
    public void operate(String keytype) {
        // Uses the user cached in onCreate; without one, the login prompt is shown and no request
        // is sent.
        if (user == null) {
            ToLogin.showLogin(mContext);
        } else {
            if ("0".equals(keytype)) {
                // Expects infor to be loaded, because its id identifies the shop to follow or
                // unfollow.
                getNetWorker().shipAdd(user.getToken(), "3", infor.getId());
            } else {
                getNetWorker().shipRemove(user.getToken(), "3", infor.getId());
            }
        }
    }

    /**
     * 更改背景
     */
    public void setBackGround(int type) {
        // The shown tab's flag decides whether load-more is enabled, so switching tabs cannot page
        // the hidden list.
        layout.setLoadmoreable(type == 0 ? goodsMore : replysMore);
        // Type 0 styles the left (goods) tab as selected and the right one as normal; any other
        // value does the opposite.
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
        // The adapter must already exist; the scroll listener only calls this after the list has
        // content.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only follow and unfollow block the screen with a progress dialog; list loads use the
        // progress bar and refresh layout instead.
        switch (information) {
            case SHIP_ADD:
                showProgressDialog("请稍后");
                break;
            case SHIP_REMOVE:
                showProgressDialog("请稍后");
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
            case REPLY_LIST:
                // The reply list is the last step of the load chain, so its completion, whether it
                // succeeded or failed, is what swaps the progress bar for the list.
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case SHIP_ADD:
                cancelProgressDialog();
                break;
            case SHIP_REMOVE:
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
        // Requests run as a chain: SHOP_GET success loads goods, a first-page goods response then
        // requests replies at the current page1, and each reply response or goods load-more
        // rebuilds the list through freshData.
        switch (information) {
            case GOODS_LIST:
                // This local page shadows the field; it is the page value the request was sent
                // with.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<GoodsListInfor> pResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
                ArrayList<GoodsListInfor> pays = pResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    goods.clear();
                    goods.addAll(pays);
                    hm_lshApplication application = hm_lshApplication
                            .getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    // A full first page means more may follow: with a system page size of 10, 10
                    // items enable load-more and 7 disable it.
                    goodsMore = pays.size() >= sysPagesize;
                } else {
                    layout.loadmoreSuccess();
                    // A non-empty load-more keeps the current flag; only an empty page turns it
                    // off and shows the end-of-list toast.
                    if (pays.size() > 0) {
                        goods.addAll(pays);
                    } else {
                        goodsMore = false;
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // After a first page, the chain continues to the replies; after a load-more page,
                // the list is redrawn at once.
                if ("0".equals(page))
                    getReplyList();
                else
                    freshData();
                break;
            case REPLY_LIST:
                // Shadows the page1 field, like page in the goods case.
                String page1 = (String) netTask.getParams().get("page");
                HemaPageArrayResult<Reply> pResult1 = (HemaPageArrayResult<Reply>) baseResult;
                ArrayList<Reply> pays1 = pResult1.getObjects();
                if ("0".equals(page1)) {
                    layout.refreshSuccess();
                    replys.clear();
                    replys.addAll(pays1);
                    hm_lshApplication application = hm_lshApplication
                            .getInstance();
                    int sysPagesize = application.getSysInitInfo()
                            .getSys_pagesize();
                    replysMore = pays1.size() >= sysPagesize;
                } else {
                    layout.loadmoreSuccess();
                    if (pays1.size() > 0) {
                        replys.addAll(pays1);
                    } else {
                        replysMore = false;
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Every reply response ends the chain or a load-more, so the list is rebuilt each
                // time.
                freshData();
                break;
            case SHOP_GET:
                HemaArrayResult<ShopDetailInfor> sResult = (HemaArrayResult<ShopDetailInfor>) baseResult;
                if ((sResult.getObjects() != null)
                        && (sResult.getObjects().size() > 0)) {
                    // Only the first returned record is used. It is stored in the visit history
                    // before the goods list is requested.
                    infor = sResult.getObjects().get(0);
                    helper.insert(infor);
                    getGoodsList();
                } else {
                    // An empty result shows the message and closes the screen one second later,
                    // posted through the title view.
                    showTextDialog("抱歉，当前数据不存在");
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            case SHIP_ADD:
                // Follow state is kept locally as "1" or "0" and pushed to the adapter instead of
                // reloading the shop.
                infor.setLoveflag("1");
                adapter.setInfor(infor);
                adapter.notifyDataSetChanged();
                break;
            case SHIP_REMOVE:
                infor.setLoveflag("0");
                adapter.setInfor(infor);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void freshData() {
        // Load-more is re-derived from the selected tab on every redraw, including the one after a
        // tab click.
        layout.setLoadmoreable(type == 0 ? goodsMore : replysMore);
        if (adapter == null) {
            // The adapter is created on the first redraw only. Later calls hand it the current
            // shop and lists, then notify it.
            adapter = new ShopDetailAdapter(mContext, infor,
                    goods, replys, rootView, mListView);
            adapter.setEmptyString("抱歉，获取数据失败");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，获取数据失败");
            adapter.setInfor(infor);
            adapter.setGoods(goods);
            adapter.setReplyes(replys);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case GOODS_LIST:
                // On a server error for the first goods page, the chain still requests replies so
                // that the list appears.
                showTextDialog(baseResult.getMsg());
                // A server error on the first goods page still requests replies, so the chain
                // reaches freshData and the list appears.
                if ("0".equals(netTask.getParams().get("page"))) {
                    getReplyList();
                } else {
                    // The failed load-more page is undone: if page went from 1 to 2 and failed, it
                    // returns to 1, and the next load-more asks for page 2 again.
                    layout.loadmoreFailed();
                    // Refers to the field here, since this method declares no local page.
                    page--;
                }
                break;
            case REPLY_LIST:
                // Only a message is shown; callAfterDataBack still reveals the list.
                showTextDialog(baseResult.getMsg());
                break;
            case SHOP_GET:
                showTextDialog(baseResult.getMsg());
                // Only a 404 closes the screen, after one second; other server errors leave it
                // open.
                if (baseResult.getError_code() == 404) {
                    title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            case SHIP_ADD:
                showTextDialog(baseResult.getMsg());
                break;
            case SHIP_REMOVE:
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
            case GOODS_LIST:
                String page = (String) netTask.getParams().get("page");
                // A failed first goods page redraws with what is already held and still moves on
                // to the replies.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                    getReplyList();
                } else {
                    layout.loadmoreFailed();
                    this.page--;
                }
                break;
            case REPLY_LIST:
                String page1 = (String) netTask.getParams().get("page");
                if ("0".equals(page1)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    layout.loadmoreFailed();
                    // Undoes the increment made in onStartLoadmore, as for goods.
                    this.page1--;
                }
                break;
            case SHOP_GET:
                // A network failure on shop detail still moves on to the goods list, with infor
                // left as it was (null on a first load).
                getGoodsList();
                break;
            case SHIP_ADD:
                // Network failures for follow and unfollow show a fixed message, because there is
                // no server message to display.
                showTextDialog("获取数据失败");
                break;
            case SHIP_REMOVE:
                showTextDialog("获取数据失败");
                break;
            default:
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
        // The tab bar that floats when scrolled; leftContent and rightContent are its two tabs.
        layout_middle = (LinearLayout) findViewById(R.id.layout);
        leftContent = (TextView) findViewById(R.id.textview_0);
        rightContent = (TextView) findViewById(R.id.textview_1);
    }

    @Override
    protected void getExras() {
        // No default is applied, so a missing extra leaves id null for every request.
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        title.setText("商家详情");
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
                // A refresh resets both counters and restarts the whole chain from the shop
                // detail, so both tabs are reloaded.
                page = 0;
                page1 = 0;
                getShopDetail();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout arg0) {
                // Pages only the list of the selected tab; any type other than 0 or 1 does
                // nothing.
                if (type == 0) {
                    page++;
                    getGoodsList();
                } else if (type == 1) {
                    page1++;
                    getReplyList();
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The tab bar is shown once the first item scrolls off and hidden again at the
                // top. The visibility checks make setBackGround run once per appearance, not on
                // every scroll event.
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

        leftContent.setText("全部商品");
        leftContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click only switches the list data and load-more state; the tab styling is
                // applied by setBackGround when the bar appears.
                type = 0;
                freshData();
            }
        });
        rightContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                freshData();
            }
        });
    }

    private void showShare() {
        // Sharing is ignored until the shop record has loaded.
        if (infor == null)
            return;
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(infor.getName());
        String text = infor.getContent();
        oks.setText(text);
        SysInitInfo initInfo = hm_lshApplication
                .getInstance().getSysInitInfo();
        // The user is re-read here so that a login made after onCreate changes the share link.
        user = hm_lshApplication.getInstance().getUser_2();
        String cid = "&cid=";
        if (user == null) {
            cid += "0";
        } else {
            cid += user.getId();
        }
        // For id 12 and no user, the link ends in "share/callback.php?id=shop_12&cid=0"; a
        // logged-in user's id replaces the 0.
        String path=initInfo.getSys_plugins()+"share/callback.php?id=shop_"+id+cid;

        oks.setUrl(path);
        oks.setComment("给力，相当给力！");
        String imgUrl = infor.getImgurl();
        // When the shop has no image URL, the system logo is shared instead.
        if(isNull(infor.getImgurl())){
            imgUrl=initInfo.getSys_logo_url();
        }
        oks.setImageUrl(imgUrl);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // Each share outcome (error, completion, cancel) only shows a toast.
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

}
