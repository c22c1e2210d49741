/*
 * Shows a paged list of service providers for one category, which comes from the launching
 * intent's "id" and "name" extras, filtered by district and sorted by a chosen order. Every list
 * request goes through getGoodsList, which sends the current token, type_id, district, orderby,
 * price bounds and page. The server callbacks read the page back from the task parameters and
 * either replace or extend the shared goods list before freshData redraws it. The two drop-down
 * menus and pull-to-refresh change district, orderby or page and trigger a reload. The district
 * menu is filled lazily from a separate district request.
 */
package com.welvatro.hsz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.GoodsPersonListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**人服务分类
 */
public class PersonTypeActivity extends BaseActivity {
    private TextView title; // 标题栏：标题
    private ImageButton left; // 标题栏：左边按钮
    private Button right; // 标题栏：右边按钮

    private LinearLayout layout_fenlei;
    private TextView text_fenlei;
    private LinearLayout layout_district;
    private TextView text_district;

    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView mListView;
    private GoodsPersonListAdapter adapter;

    /**
     * Category id from the "id" extra, sent unchanged with every list request.
     */
    private String type_id;
    private String name;
    private ArrayList<PopItem> tuijianItems;
    private TuiJianPopupMenu tuiJianPopMenu = null;
    /**
     * district is the filter actually sent: it starts as the city name and becomes the city name
     * joined with a chosen district name.
     */
    private String cityname, district, cityid;
    private ArrayList<DistrictInfor> districtItems;
    private DistrictPopupMenu districtPopMenu;
    /**
     * Cleared and extended in place, never reassigned; the same list object is handed to the
     * adapter in freshData.
     */
    private ArrayList<GoodsPersonListInfor> goods = new ArrayList<>();
    /**
     * keytype and the two price bounds are only read here; orderby starts at "5" until a sort item
     * is picked.
     */
    private String keytype = "1";
    private String orderby = "5";
    private String minprice = "0";
    private String maxprice = "0";
    /**
     * Zero-based page index; page 0 means a refresh whose reply replaces the list, any other page
     * appends.
     */
    private int page = 0;
    /**
     * Stays empty when getUser_2 returns null.
     */
    private String token = "";
    private String lng, lat;

    /**
     * Sort menu handler: it unchecks every item, then marks the chosen one after starting the
     * reload. It stores the item's id as orderby and resets page to 0 so the reply replaces the
     * list.
     */
    private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
            PopItem item = (PopItem) adapter.getItemAtPosition(position);
            text_fenlei.setText(item.name);
            orderby = item.id;
            for (PopItem it : tuijianItems) {
                it.checked = false;
            }
            tuiJianPopMenu.dimiss();
            page = 0;
            getGoodsList();
            // Spinner shown and list hidden until callAfterDataBack reverses both for the list
            // task.
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
            item.checked = true;
        }
    };

    /**
     * District menu handler; for example, city "A" and item "B" give district "AB", while any item
     * whose name contains "全城" sends just the city name.
     */
    private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
            DistrictInfor item = (DistrictInfor) adapter.getItemAtPosition(position);
            String value = item.getName();
            districtPopMenu.dimiss();
            text_district.setText(value);
            if (value.contains("全城")) {
                district = cityname;
            } else {
                district = cityname + value;
            }
            page = 0;
            getGoodsList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_persontype);
        super.onCreate(savedInstanceState);

        // Location, city and token are read before the first request, since getGoodsList uses
        // them.
        cityname = getCityName();
        cityid = getCityId();
        district = cityname;
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        User user = hm_lshApplication.getInstance().getUser_2();
        if (user != null) {

            token = user.getToken();
        }
        getGoodsList();
    }

    private void getGoodsList() {
        getNetWorker().goodsPersonList(token, keytype, type_id, district, orderby, minprice, maxprice, page);
    }


    private void districtList() {
        getNetWorker().districtList(cityid);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Nothing is done before a reply for any task; the switch has only a default branch.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GOODS_PERSON_LIST:
                // Runs for the list task whatever the outcome, undoing the spinner set by the menu
                // handlers.
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case DISTRICT_LIST:
                HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
                ArrayList<DistrictInfor> districts = dResult.getObjects();
                districtItems = new ArrayList<>();
                // A "全城" entry built with the current city id is put first so the whole city can
                // be chosen again; assigning districtItems also stops further district requests.
                DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "", "", "", "", "");
                districtItems.add(dAll);
                districtItems.addAll(districts);
                districtPopMenu.setitems(districtItems);
                break;
            case GOODS_PERSON_LIST:
                // The page sent is read back from the task, so a reply is judged by the page it
                // asked for, not by the current field.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<GoodsPersonListInfor> cResult = (HemaPageArrayResult<GoodsPersonListInfor>) baseResult;
                ArrayList<GoodsPersonListInfor> cashs = cResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    goods.clear();
                    goods.addAll(cashs);
                    hm_lshApplication application = hm_lshApplication.getInstance();
                    // Example: with a system page size of 10, a first page of 7 items disables
                    // load-more, while 10 items leave it on.
                    int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                    if (cashs.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page means the end was reached: load-more is turned off and a
                    // toast is shown instead of appending.
                    if (cashs.size() > 0) {
                        goods.addAll(cashs);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the adapter once on first use and afterwards only notifies it, so the list keeps one
     * adapter over the shared goods list.
     */
    private void freshData() {
        if (adapter == null) {
            // lng and lat are the strings saved under "lng" and "lat" and are parsed here on first
            // display.
            adapter = new GoodsPersonListAdapter(mContext, goods, Double.parseDouble(lng), Double.parseDouble(lat), mListView);
            adapter.setEmptyString("抱歉，暂时没有数据");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，暂时没有数据");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GOODS_PERSON_LIST:
                String page = (String) netTask.getParams().get("page");
                // A failed refresh still calls freshData so the list or its empty text is drawn.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    // Rolls back the page counter only if the failed page is still the current
                    // one; e.g. a failed page 2 sets page to 1, so the next load-more asks for 2
                    // again, while a refresh that already set page to 0 is left untouched.
                    if (String.valueOf(PersonTypeActivity.this.page).equals(page))
                        PersonTypeActivity.this.page--;
                    layout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case GOODS_PERSON_LIST:
                String page = (String) netTask.getParams().get("page");
                // Same handling as a server failure: refresh failures redraw, load-more failures
                // roll back the page if it still matches.
                if ("0".equals(page)) {
                    layout.refreshFailed();
                    freshData();
                } else {
                    if (String.valueOf(PersonTypeActivity.this.page).equals(page))
                        PersonTypeActivity.this.page--;
                    layout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
        text_fenlei = (TextView) findViewById(R.id.fenleitxt);
        layout_district = (LinearLayout) findViewById(R.id.district_lay);
        text_district = (TextView) findViewById(R.id.districttxt);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
        // Both extras are read here and used later: id as the category filter, name as the title.
        type_id = mIntent.getStringExtra("id");
        name = mIntent.getStringExtra("name");

    }

    @Override
    protected void setListener() {
        // Fills the title from the "name" extra and hides the right title button.
        title.setText(name);
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
                // Pull-to-refresh restarts from page 0; load-more advances the counter before
                // asking, and the failure handlers may roll it back.
                page = 0;
                getGoodsList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
                page++;
                getGoodsList();
            }
        });
        layout_district.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is shown before the district list is requested. The list is fetched
                // only while districtItems is null and the menu exists, and the menu receives its
                // items when the reply arrives.
                showDistrictPopMenu(v);
                if (districtItems == null && districtPopMenu != null) {
                    districtList();
                }
            }
        });
        layout_fenlei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTuijianPopMenu(v);
            }
        });
    }

    private void showTuijianPopMenu(View v) {
        // While the spinner is visible a reload is in progress, so the menu does not open.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        text_fenlei.setTextColor(Color.WHITE);
        // The menu and its three sort items are created on first open only, so the checked flags
        // persist between openings.
        if (tuiJianPopMenu == null) {
            tuiJianPopMenu = new TuiJianPopupMenu(this);
            tuijianItems = new ArrayList<>();
            tuijianItems.add(new PopItem("距离最近", "1", true));
            tuijianItems.add(new PopItem("价格最低", "4", false));
            tuijianItems.add(new PopItem("评价最高", "5", false));
            tuiJianPopMenu.setitems(tuijianItems);
        }
        // Click and dismiss listeners are attached again on each opening; type 0 tells the dismiss
        // listener to restore the sort label.
        tuiJianPopMenu.setlistviewclick(popItemClickListener2);
        tuiJianPopMenu.setondismisslisener(new OnDismissListener(0));
        tuiJianPopMenu.showAsDropDown(v);
    }

    private void showDistrictPopMenu(View v) {
        // Same reload guard as the sort menu.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        text_district.setTextColor(Color.WHITE);
        // Created on first open with no items; the district reply fills it through setitems.
        if (districtPopMenu == null) {
            districtPopMenu = new DistrictPopupMenu(mContext);
        }
        districtPopMenu.setlistviewclick(popItemClickListener1);
        districtPopMenu.setondismisslisener(new OnDismissListener(1));
        districtPopMenu.showAsDropDown(v);
    }

    /**
     * One dismiss listener class for both menus: type 0 restores the sort label and type 1 the
     * district label, reversing the white text set when a menu opens.
     */
    private class OnDismissListener implements PopupWindow.OnDismissListener {
        int type;

        public OnDismissListener(int type) {
            this.type = type;
        }

        @Override
        public void onDismiss() {
            switch (type) {
                case 0:
                    // Any type other than 0 or 1 changes nothing.
                    text_fenlei.setTextColor(0xFFFFF5E1);
                    break;
                case 1:
                    text_district.setTextColor(0xFFFFF5E1);
                    break;
            }
        }
    }
}
