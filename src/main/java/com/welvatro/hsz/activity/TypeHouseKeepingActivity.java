/*
 * Shows a goods list for one housekeeping category, filtered by sub-category, district and sort
 * order, with pull-to-refresh and load-more. onCreate requests the top-level categories (parentid
 * "0"). When they arrive, the first one is selected, the goods list is fetched and the horizontal
 * category strip is built. Each of the three drop-down menus and each category tap changes a
 * filter field, resets the page and fetches again. While a filtered fetch runs, the progress bar
 * is shown and the list hidden; the GOODS_LIST after-callback swaps them back, and the menus will
 * not open while the progress bar is visible.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.welvatro.hsz.adapter.GoodsAdapter;
import com.welvatro.hsz.adapter.MyRecyclerAdapter1;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.HuodongPopupMenu;
import com.welvatro.hsz.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeHouseKeepingActivity extends BaseActivity {

    private ImageButton left;
    private Button right;
    private TextView title;
    private RecyclerView recyclerView;

    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView mListView;
    private GoodsAdapter adapter;

    private LinearLayout layout_fenlei;
    private LinearLayout layout_district;
    private TextView text_district;
    private TextView text_fenlei;

    private HuodongPopupMenu typePopMenu;
    private DistrictPopupMenu districtPopMenu;
    private TuiJianPopupMenu tuiJianPopMenu = null;
    private MyRecyclerAdapter1 recyclerAdapter;

    /**
     * typeId and type come from the intent and go into every goods request. type_id is the
     * category filter actually applied: a top-level id or a sub-category id.
     */
    private String typeName, typeId, type, type_id;
    private ArrayList<DistrictInfor> districtItems;
    /**
     * types_top holds the top-level categories shown in the strip. types_bottom holds the
     * sub-category list of the selected top category, whose first entry is a synthetic "全部分类"
     * item.
     */
    private ArrayList<TypeInfor> types_top = new ArrayList<>();
    private ArrayList<TypeInfor> types_bottom = new ArrayList<>();
    /**
     * The top-level category currently selected, or null until the first category list has
     * arrived.
     */
    private TypeInfor typeInfor;
    private LinearLayout tuijian_lay;
    private TextView tuijiantxt;
    private ArrayList<PopItem> tuijianItems;

    /**
     * district is the location filter: the city name alone, or the city name followed by the
     * district name.
     */
    private String token = "", lng, lat, district;
    private String orderby = "1";
    /**
     * Zero-based page index. 0 means a refresh that replaces the list; higher values append to it.
     */
    private int page = 0;

    private ArrayList<GoodsListInfor> goods = new ArrayList<>();// 接口数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist for whatever the
        // base class does during its onCreate.
        setContentView(R.layout.activity_housekeeping);
        super.onCreate(savedInstanceState);

        User user = hm_lshApplication.getInstance().getUser_2();
        // Without a logged-in user, token stays as the empty string.
        if (null != user) {
            token = user.getToken();
        }

        String distrct_name = getDistrictName();//获取地区中的区域
        String city = getCityName();//获取地区中的市名
        // If the city and district names are equal (say "X" and "X"), only "X" is used, so the
        // name is not doubled as "XX". Otherwise a city "X" with district "Y" gives "XY".
        if (city.equals(distrct_name)) {
            district = city;
        } else {
            district = city + distrct_name;
        }

        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");

        // Only the top-level list is requested here. The goods list waits until a first category
        // is known in callBackForServerSuccess.
        getTypeList("0");

    }

    /**
     * 获取分类列表
     */
    private void getTypeList(String parentid) {
        // parentid "0" asks for the top-level categories; any other value asks for that category's
        // children. The callback tells them apart by this parameter.
        getNetWorker().housekeepingTypeList(typeId, parentid);
    }

    /**
     * 获取地区列表
     */
    private void districtList() {
        getNetWorker().districtList(getCityId());
    }

    private void getGoodsList() {
        // Sends the current filter state (type_id, orderby, district, lng/lat) and the current
        // page index, so every field must be updated before this call.
        getNetWorker().goodsList(token, "1", "0", "", type, typeId, orderby, type_id, district, "0", lng, lat, page);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only the goods request hides the progress bar and reveals the list. This undoes what the
        // popup item listeners do before they fetch.
        switch (information) {
            case GOODS_LIST:
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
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
        HemaPageArrayResult<TypeInfor> mResult;
        switch (information) {
            case DISTRICT_LIST:
                HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
                ArrayList<DistrictInfor> districts = dResult.getObjects();
                districtItems = new ArrayList<>();
                // Adds a synthetic "全城" (whole city) entry carrying the city id in front of the
                // real districts.
                DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "", "", "", "", "");
                districtItems.add(dAll);
                districtItems.addAll(districts);
                districtPopMenu.setitems(districtItems);
                break;
            case GOODS_LIST:
                // Reads the page that was sent with this request, not the field, so a response is
                // judged by its own page even after the field has moved on.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
                ArrayList<GoodsListInfor> banks = nResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    goods.clear();
                    goods.addAll(banks);
                    hm_lshApplication application = hm_lshApplication.getInstance();
                    int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                    // A first page shorter than the server's page size is the whole result. For
                    // example, with a page size of 20, a first page of 12 items turns load-more
                    // off.
                    if (banks.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // A later page that comes back empty marks the end: load-more is disabled and
                    // a toast says the end has been reached.
                    if (banks.size() > 0) {
                        goods.addAll(banks);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
            case HOUSEKEEPING_TYPE_LIST:
                mResult = (HemaPageArrayResult<TypeInfor>) baseResult;
                ArrayList<TypeInfor> types = mResult.getObjects();
                String parentid = (String) netTask.getParams().get("parentid");
                if ("0".equals(parentid)) {
                    types_top = types;
                    // An empty or null top-level list leaves the screen without a goods request or
                    // a category strip.
                    if (null != types_top && types_top.size() > 0) {
                        type_id = types_top.get(0).getId();
                        types_top.get(0).setChecked(true);
                        typeInfor = types_top.get(0);
                        getGoodsList();
                        // The strip is built only after the first category has been checked, so it
                        // starts with that item highlighted.
                        init();
                    }
                    break;
                }
                types_bottom = new ArrayList<>();
                // The synthetic "全部分类" entry has the parent's id, so choosing it filters by the
                // whole top-level category.
                types_bottom.add(0, new TypeInfor(parentid, "全部分类"));
                types_bottom.addAll(types);
                // Caches the sub-category list under its parent id. The category-menu click looks
                // it up there before it fetches.
                hm_lshApplication.getInstance().addTypes(parentid, types_bottom);
                // A late response for a category that is no longer selected is cached but not
                // shown in the menu.
                if (parentid.equals(typeInfor.getId())) {
                    typePopMenu.setitems(types_bottom);
                }
                break;
            default:
                break;
        }
    }

    private void freshData() {
        // The adapter is created on the first result; later results only refresh it over the same
        // goods list.
        if (adapter == null) {
            adapter = new GoodsAdapter(mContext,
                    goods, mListView);
            adapter.setEmptyString("抱歉，目前尚没有任何信息");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，目前尚没有任何信息");
            adapter.notifyDataSetChanged();
        }
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerAdapter = new MyRecyclerAdapter1(this, types_top);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Checks only the tapped top-level category and unchecks all others. It then resets the
     * sub-category label, filters by the top category's id and fetches goods with the current page
     * index.
     */
    public void operate(int position) {
        for (int i = 0; i < types_top.size(); i++) {
            if (i == position) {
                TypeInfor tt = types_top.get(i);
                types_top.get(i).setChecked(true);
                if (!tt.equals(typeInfor)) {
                    typeInfor = tt;
                }
            } else {
                types_top.get(i).setChecked(false);
            }
        }
        recyclerAdapter.notifyDataSetChanged();
        text_fenlei.setText("全部分类");
        type_id = typeInfor.getId();
        getGoodsList();
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case HOUSEKEEPING_TYPE_LIST:
                // Without the category list there is nothing to show, so the screen closes one
                // second after the message.
                showTextDialog("获取数据失败");
                title.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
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
        recyclerView = (RecyclerView) findViewById(R.id.scrollview);

        layout = (RefreshLoadmoreLayout) this.findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        mListView = (XtomListView) this.findViewById(R.id.listview);
        layout_fenlei = (LinearLayout) this.findViewById(R.id.fenlei_lay);
        text_fenlei = (TextView) this.findViewById(R.id.fenleitxt);

        layout_district = (LinearLayout) this.findViewById(R.id.district_lay);
        text_district = (TextView) this.findViewById(R.id.districttxt);
        tuijian_lay = (LinearLayout) this.findViewById(R.id.tuijian_lay);
        tuijiantxt = (TextView) this.findViewById(R.id.tuijiantxt);
    }

    @Override
    protected void getExras() {
        typeId = mIntent.getStringExtra("typeId");
        typeName = mIntent.getStringExtra("typeName");
        type = mIntent.getStringExtra("type");
    }

    @Override
    protected void setListener() {
        // typeName comes from getExras, which must already have run when this is called.
        title.setText(typeName);
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A pull refresh restarts at page 0, and the response handler then replaces the
                // list.
                page = 0;
                getGoodsList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // Load-more advances the page, and the response handler appends that page.
                page++;
                getGoodsList();
            }
        });

        layout_fenlei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu may not be created while the progress bar is visible, so the null check
                // below also covers that case.
                showTpePopMenu(v);
                if (typePopMenu == null || typeInfor == null) {
                    return;
                }
                types_bottom = hm_lshApplication.getInstance().getSecTypes(typeInfor.getId());
                // No cached sub-categories for this parent means a request is made. Its result
                // fills the menu if the same category is still selected.
                if (types_bottom == null) {
                    getTypeList(typeInfor.getId());
                } else {
                    typePopMenu.setitems(types_bottom);
                }
            }
        });

        layout_district.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This creates districtPopMenu (not while the progress bar shows), which the
                // district list result later fills. The list is fetched only once, then kept in
                // districtItems.
                showDistrictPopMenu(v);
                if (districtItems == null && districtPopMenu != null) {
                    districtList();
                }
            }
        });
        tuijian_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTuijianPopMenu(v);
            }
        });
    }

    /**
     * Builds the sort menu on first use with four fixed sort options, each carrying the id that
     * becomes orderby. Each later open reuses it.
     */
    private void showTuijianPopMenu(View v){
        // Like the other menus, it does not open while a fetch with the progress bar is running.
        if (progressBar.getVisibility() != View.VISIBLE) {
            // The label is highlighted while the menu is open; the dismiss listener restores its
            // normal color.
            tuijiantxt.setTextColor(0xffdc0139);
            if (tuiJianPopMenu == null) {
                tuiJianPopMenu = new TuiJianPopupMenu(this);
                tuijianItems = new ArrayList<>();
                tuijianItems.add(new PopItem("购买数量", "2",true));
                tuijianItems.add(new PopItem("浏览最多", "3",false));
                tuijianItems.add(new PopItem("评价最高", "5",false));
                tuijianItems.add(new PopItem("距离最近", "6",false));
                tuiJianPopMenu.setitems(tuijianItems);
            }
            tuiJianPopMenu.setlistviewclick(popItemClickListener2);
            tuiJianPopMenu
                    .setondismisslisener(this.new OnDismissListener(2));

            tuiJianPopMenu.showAsDropDown(v);
        }
    }

    /**
     * Creates the district menu only once and reuses it. Its items arrive through the
     * DISTRICT_LIST result.
     */
    private void showDistrictPopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            text_district.setTextColor(0xffdc0139);
            if (null == districtPopMenu) {
                districtPopMenu = new DistrictPopupMenu(mContext);
            }
            districtPopMenu.setlistviewclick(popItemClickListener1);
            districtPopMenu
                    .setondismisslisener(this.new OnDismissListener(1));

            districtPopMenu.showAsDropDown(v);
        }
    }

    /**
     * Opens the sub-category menu, creating it on first use. Its items are set by the caller or by
     * the category-list result.
     */
    private void showTpePopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            text_fenlei.setTextColor(0xffdc0139);
            if (null == typePopMenu) {
                typePopMenu = new HuodongPopupMenu(this);
            }
            typePopMenu
                    .setlistviewclick(popItemClickListener);
            typePopMenu
                    .setondismisslisener(this.new OnDismissListener(0));

            typePopMenu.showAsDropDown(v);
        }
    }

    /**
     * A single listener class serves all three menus. The code picks the label to restore: 0 for
     * category, 1 for district, 2 for sort.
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
                    text_fenlei.setTextColor(0xffab5c37);
                    break;
                case 1:
                    text_district.setTextColor(0xffab5c37);
                    break;
                case 2:
                    tuijiantxt.setTextColor(0xffab5c37);
                    break;
                default:
                    break;
            }
        }

    }

    private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Sets the chosen option's id as orderby. All items are unchecked first, so exactly
            // one stays checked.
            PopItem item = (PopItem) parent.getItemAtPosition(position);
            tuijiantxt.setText(item.name);
            orderby = item.id;
            for (PopItem it : tuijianItems) {
                it.checked = false;
            }
            tuiJianPopMenu.dimiss();
            // A new sort order restarts the list at page 0.
            page = 0;
            getGoodsList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
            item.checked = true;
        }
    };

    private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
            // The item name is shown as chosen, but the filter sent is rebuilt from the city name
            // below.
            district = item.getName();

            // 关闭popmenu
            districtPopMenu.dimiss();
            text_district.setText(district);
            // The "全城" entry filters by the city alone. Any other district Y in city X is sent as
            // "XY", the same form onCreate builds.
            if (district.contains("全城")) {
                district = getCityName();
            } else {
                district = getCityName() + district;
            }
            page = 0;
            getGoodsList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };

    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
            String name = item.getName();
            // The synthetic first entry's id is the parent category's id, so "all" still filters
            // by the top category.
            type_id = item.getId();
            // Any name containing "全部" is shown with the fixed label "全部分类".
            if (name.contains("全部")) {
                name = "全部分类";
            }
            // 关闭popmenu
            typePopMenu.dimiss();
            text_fenlei.setText(name);
            // A new sub-category restarts the list at page 0. The progress bar stays up until the
            // goods response arrives.
            page = 0;
            getGoodsList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };
}
