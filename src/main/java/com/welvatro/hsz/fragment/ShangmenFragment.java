/*
 * Shows a paged, filterable list of goods for module "3", where three drop-down menus (category,
 * district, sort order) set the filter fields read by getBlogList. Each request is built from
 * type_id, district, orderby and page at the moment of the call, so every handler assigns those
 * fields before requesting. Server replies come back through the callBack methods, which either
 * replace or extend the shared goods list depending on the page the request carried, then refresh
 * the adapter. Choosing a menu item resets to page 0, shows the progress bar and hides the list
 * until the reply arrives; while the bar is visible, the menus will not open.
 */
package com.welvatro.hsz.fragment;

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
import com.welvatro.hsz.BaseFragment;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.GoodsShangMenAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.PopItem;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.view.DistrictPopupMenu;
import com.welvatro.hsz.view.HuodongPopupMenu;
import com.welvatro.hsz.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Fragment for a pull-to-refresh / load-more goods list with category, district and sort filters.
 */
public class ShangmenFragment extends BaseFragment {
    private ImageButton left;
    private Button right;
    private TextView title;
    private RefreshLoadmoreLayout layout;
    private GoodsShangMenAdapter adapter;
    private XtomListView mListView;
    private ProgressBar progressBar;
    /**
     * Owned by this fragment and handed once to the adapter; it is only cleared and appended in
     * place so the adapter keeps seeing the same list.
     */
    private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
    /**
     * Stays null until the category list loads successfully; the click handler uses null to decide
     * whether to fetch it.
     */
    private ArrayList<TypeInfor> typeItems;// 品类菜单
    /**
     * Null until the district list loads, and used the same way as typeItems.
     */
    private ArrayList<DistrictInfor> districtItems;// 区域菜单
    private String typeName = "服务";
    /**
     * Category filter sent to the server; "0" means no category filter and is also what the
     * all-categories menu entry maps back to.
     */
    private String type_id = "0";
    /**
     * District filter sent to the server: the city name alone, or the city name with the chosen
     * district name appended.
     */
    private String district;
    /**
     * Sort key sent to the server; the default "1" matches the sort item that starts checked in
     * showTuijianPopMenu.
     */
    private String orderby = "1";
    /**
     * Zero-based index of the most recently requested page; refresh sets it to 0 and load-more
     * increments it before requesting.
     */
    private int page = 0;
    private HuodongPopupMenu typePopMenu;
    private DistrictPopupMenu districtPopMenu;
    private TuiJianPopupMenu tuiJianPopMenu = null;
    private ArrayList<PopItem> tuijianItems;// 排序菜单
    private String districtName, cityName, lng, lat;
    private LinearLayout layout_fenlei;
    private TextView text_fenlei;

    private LinearLayout layout_district;
    private TextView text_district;

    private LinearLayout tuijian_lay;
    private TextView tuijiantxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shangmen);
        super.onCreate(savedInstanceState);
        // Longitude and latitude come from shared preferences and are passed to the adapter when
        // it is first built.
        lng = XtomSharedPreferencesUtil.get(getActivity(), "lng");
        lat = XtomSharedPreferencesUtil.get(getActivity(), "lat");
        cityName = getCityName();
        // The district filter starts as the whole city, the same value the all-city menu entry
        // produces.
        district = cityName;
        title.setText(typeName);
        // The first page is requested immediately, with category "0", the whole city and sort "1".
        getBlogList();
    }

    /**
     * Reads the current filter fields and page, so callers must update them before calling.
     */
    private void getBlogList() {
        getNetWorker().fixmoduleGoodsList("3", type_id, district, orderby, page);
    }

    private void typeList(){
        getNetWorker().fixmoduleTypeList("3");
    }

    private void districtList(){
        // District entries are requested for the current city id.
        getNetWorker().districtList(getCityId());
    }

    /**
     * No request type needs handling before its data arrives.
     */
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
        switch (information) {
            case FIXMODULE_GOODS_LIST:
                // Shows the list again and hides the progress bar that a menu selection turned on.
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
        switch (information) {
            case DISTRICT_LIST:
                // A synthetic all-city entry carrying the city id is put first, so the menu always
                // offers a way back to the unfiltered district.
                HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
                ArrayList<DistrictInfor> districts = dResult.getObjects();
                districtItems = new ArrayList<DistrictInfor>();
                DistrictInfor dAll = new DistrictInfor(getCityId(), "全城","","","","","","");
                districtItems.add(dAll);
                districtItems.addAll(districts);
                districtPopMenu.setitems(districtItems);
                break;
            case FIXMODULE_TYPE_LIST:
                HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
                ArrayList<TypeInfor> types = tResult.getObjects();
                typeItems = new ArrayList<TypeInfor>();
                // An entry with id "0" is put first; choosing it clears the category filter.
                typeItems.add(new TypeInfor("0","全部分类"));
                typeItems.addAll(types);
                typePopMenu.setitems(typeItems);
                break;
            case FIXMODULE_GOODS_LIST:
                // The page is taken from the request's own parameters rather than the field, so a
                // reply is matched to the page it was asked for even if the field has moved on.
                String page = (String) netTask.getParams().get("page");
                HemaPageArrayResult<GoodsListInfor> nResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
                ArrayList<GoodsListInfor> banks = nResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    goods.clear();
                    goods.addAll(banks);
                    hm_lshApplication application = hm_lshApplication.getInstance();
                    int sysPagesize = application.getSysInitInfo().getSys_pagesize();
                    // Load-more stays enabled only when a full page came back; with a system page
                    // size of 10, a first page of 7 items turns it off and one of 10 leaves it on.
                    if (banks.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // A later page with no items means the end was reached, so load-more is turned
                    // off and a short toast is shown instead of appending.
                    if (banks.size() > 0) {
                        goods.addAll(banks);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
                    }
                }
                freshData();
                break;
            default:
                break;
        }
    }


    /**
     * Builds the adapter once around the shared goods list; later calls only notify it, which
     * works because goods is changed in place rather than replaced.
     */
    private void freshData() {
        if (adapter == null) {
            adapter = new GoodsShangMenAdapter(getActivity(), goods,lng,lat, mListView);
            adapter.setEmptyString("抱歉，目前尚没有任何信息");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，目前尚没有任何信息");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case DISTRICT_LIST:
                showTextDialog(baseResult.getMsg());
                break;
            case FIXMODULE_TYPE_LIST:
                showTextDialog(baseResult.getMsg());
                break;
            case FIXMODULE_GOODS_LIST:
                showTextDialog("获取数据失败啦");
                // Page "0" or a missing page means a refresh failed; otherwise a load-more failed.
                String page = (String) netTask.getParams().get("page");
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                    // Rolls the counter back only when the failed page is still the current one:
                    // load-more moves page from 1 to 2, that request fails with "2", page returns
                    // to 1 and the next load-more asks for 2 again. A stale failure from a page
                    // already reset by refresh leaves the counter alone.
                    if (String.valueOf(this.page).equals(page)) {
                        this.page--;
                    }
                }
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
            case DISTRICT_LIST:
                showTextDialog("获取数据失败啦");
                break;
            case FIXMODULE_TYPE_LIST:
                showTextDialog("获取数据失败啦");
                break;
            case FIXMODULE_GOODS_LIST:
                showTextDialog("获取数据失败啦");
                String page = (String) netTask.getParams().get("page");
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                    if (String.valueOf(this.page).equals(page)) {
                        this.page--;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {

        title = (TextView) findViewById(R.id.title_text);
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);

        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
        layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
        text_fenlei = (TextView) findViewById(R.id.fenleitxt);
        layout_district = (LinearLayout) findViewById(R.id.district_lay);
        text_district = (TextView) findViewById(R.id.districttxt);
        tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
        tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
    }

    @Override
    protected void setListener() {
        // Both title-bar buttons are hidden but still take their space.
        right.setVisibility(View.INVISIBLE);
        left.setVisibility(View.INVISIBLE);
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A pull-to-refresh always restarts from the first page.
                page = 0;
                getBlogList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // Increments before requesting, so a failure has to undo it, which the failure
                // callbacks do.
                page += 1;
                getBlogList();
            }
        });

        layout_fenlei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is shown first because that call creates typePopMenu; if the progress
                // bar is visible, nothing is created and no fetch happens. A failed fetch leaves
                // typeItems null, so the next click tries again.
                showTpePopMenu(v);
                if (typeItems == null && typePopMenu != null) {
                    typeList();
                }
            }

        });

        layout_district.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDistrictPopMenu(v);
                // Loads district entries at most once after a successful reply, with the same
                // ordering reason as the category menu.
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
     * Builds the sort menu once with fixed items and reuses it, so the checked state persists
     * between openings. The second PopItem argument is not read by the click handler, which maps
     * the display name to orderby.
     */
    private void showTuijianPopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            // Labels turn white while their menu is open; OnDismissListener puts the resting color
            // back.
            tuijiantxt.setTextColor(0xffffffff);

            if (tuiJianPopMenu == null) {
                tuiJianPopMenu = new TuiJianPopupMenu(getActivity());
                tuijianItems = new ArrayList<PopItem>();
                tuijianItems.add(new PopItem("购买数据", "2", false));
                tuijianItems.add(new PopItem("浏览最多", "3", false));
                tuijianItems.add(new PopItem("评价最高", "1", true));

                tuiJianPopMenu.setitems(tuijianItems);
            }
            // Listeners are set again on every show, although the same instances are passed each
            // time.
            tuiJianPopMenu.setlistviewclick(popItemClickListener2);
            tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
            tuiJianPopMenu.showAsDropDown(v);
        }

    }

    private void showDistrictPopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            text_district.setTextColor(0xffffffff);

            if (districtPopMenu == null) {
                districtPopMenu = new DistrictPopupMenu(getActivity());
            }
            districtPopMenu.setlistviewclick(popItemClickListener1);
            districtPopMenu.setondismisslisener(new OnDismissListener(1));
            districtPopMenu.showAsDropDown(v);
        }

    }

    private void showTpePopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            text_fenlei.setTextColor(0xffffffff);

            if (typePopMenu == null) {
                typePopMenu = new HuodongPopupMenu(getActivity());
            }
            typePopMenu.setlistviewclick(popItemClickListener);
            typePopMenu.setondismisslisener(new OnDismissListener(0));
            typePopMenu.showAsDropDown(v);
        }

    }

    /**
     * Restores the label color of whichever menu closed: 0 for category, 1 for district, 2 for
     * sort.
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
                    text_fenlei.setTextColor(0xffFFF5E1);
                    break;
                case 1:
                    text_district.setTextColor(0xffFFF5E1);
                    break;
                case 2:
                    tuijiantxt.setTextColor(0xffFFF5E1);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Sort selection: sets orderby from the chosen name, marks only that item checked, and reloads
     * from page 0 behind the progress bar.
     */
    private AdapterView.OnItemClickListener popItemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                long arg3) {
            PopItem item = (PopItem) adapterView.getItemAtPosition(index);
            tuijiantxt.setText(item.name);
            if ("评价最高".equals(item.name)) {
                orderby = "1";
            } else if ("购买数据".equals(item.name)) {
                orderby = "2";
            } else if ("浏览最多".equals(item.name)) {
                orderby = "3";
            }
            // Every item is unchecked first, so only the chosen one ends up checked.
            for (PopItem it : tuijianItems) {
                it.checked = false;
            }
            tuiJianPopMenu.dimiss();
            page = 0;
            getBlogList();
            // Hiding the list and showing the progress bar also blocks all three menus until
            // callAfterDataBack reverses it.
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
            item.checked = true;
        }
    };

    /**
     * District selection: a name containing the all-city marker resets the filter to the city,
     * otherwise city and district names are joined with no separator, so city "A" and district "B"
     * send "AB".
     */
    private AdapterView.OnItemClickListener popItemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                long arg3) {
            DistrictInfor item = (DistrictInfor) adapterView.getItemAtPosition(index);
            districtName = item.getName();
            districtPopMenu.dimiss();
            text_district.setText(districtName);
            if (districtName.contains("全城")) {
                district = cityName;
            } else {
                district = cityName+districtName;
            }
            page = 0;
            getBlogList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Category selection: takes the item's id as type_id, but any name containing the all marker
     * is rewritten to the all-categories label with id "0", then reloads from page 0.
     */
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                long arg3) {
            TypeInfor item = (TypeInfor) adapterView.getItemAtPosition(index);
            String name = item.getName();
            type_id = item.getId();
            if (name.contains("全部")) {
                name = "全部分类";
                type_id = "0";
            }
            typePopMenu.dimiss();
            text_fenlei.setText(name);
            page = 0;
            getBlogList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };
}
