/*
 * Builds the rows of a home-page list from four data sets: a top ad pager, a middle category
 * pager, an optional block of bottom modules and a two-column grid of goods. getCount and
 * getItemViewType map each list position to one of four row types, and getView inflates a row once
 * per type through getview, then rebinds it through setdata on every call. The current ad pager,
 * its adapter and the category pager are kept in fields so setAdds, setPosition and stopPagerNext
 * can act on the bound rows. Setters for the other lists only swap references, so they show up on
 * the next bind.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseFragmentActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.CouponListActivity;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.PickUpDetailInforActivity;
import com.welvatro.hsz.activity.SpecicalPriceActivity;
import com.welvatro.hsz.activity.TypeOneYuanActivity;
import com.welvatro.hsz.fragment.FirstPageFragment;
import com.welvatro.hsz.module.AddListInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.ModuleInfor;
import com.welvatro.hsz.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomFragment;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 一级页面listview适配器
 *
 */
public class FirstPageAdapter extends HemaAdapter {
    /**
     * Feeds row 0; also pushed into the live ad adapter by setAdds.
     */
    private ArrayList<AddListInfor> adds;
    /**
     * Feeds row 1, the paged category grid.
     */
    private ArrayList<ModuleInfor> middle;
    /**
     * Whether this list is null or empty decides if row 2 exists, and so shifts the row of every
     * goods pair by one.
     */
    private ArrayList<ModuleInfor> bottom;
    /**
     * Goods are shown two per row, starting after the header rows.
     */
    private ArrayList<GoodsListInfor> goods;
    /**
     * The auto-changing pager bound most recently in row 0; kept so its auto-advance can be
     * stopped before a rebind or from outside.
     */
    private AutoChangeViewPager pager;
    private BaseFragmentActivity fragmentActivity;
    /**
     * Category pager bound most recently in row 1; null until that row is first bound, which
     * setPosition checks for.
     */
    private ViewPager typepager;
    /**
     * Screen width in pixels, read once in the constructor and used by setImageSize to size the
     * goods images.
     */
    private int width;
    /**
     * Ad adapter created by the last bind of row 0; setAdds updates it in place.
     */
    private TopAddViewPagerAdapter adapter;
    /**
     * Goods image loads are queued on this list view rather than through the activity's image
     * worker.
     */
    private XtomListView mListView;

    public FirstPageAdapter(XtomFragment mFragment, ArrayList<AddListInfor> adds, ArrayList<ModuleInfor> middle,
                            ArrayList<ModuleInfor> bottom, ArrayList<GoodsListInfor> goods, FragmentActivity fragmentActivity, XtomListView mListView) {
        super(mFragment);
        this.adds = adds;
        this.middle = middle;
        this.bottom = bottom;
        this.goods = goods;
        // The activity must be a BaseFragmentActivity, or this cast throws ClassCastException.
        this.fragmentActivity = (BaseFragmentActivity) fragmentActivity;
        this.mListView = mListView;
        // mContext comes from the base adapter, which takes it from the fragment passed in.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    //设置顶部广告信息
    public void setAdds(ArrayList<AddListInfor> adds) {
        // The new list is stored for later binds and, if row 0 is already bound, handed to its
        // adapter so the ads refresh without rebuilding the row.
        this.adds = adds;
        if (adapter != null) {
            adapter.setInfors(adds);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the category pager to the given page; does nothing before row 1 has been bound.
     */
    public void setPosition(int page) {
        if (typepager != null) {
            typepager.setCurrentItem(page);
        }
    }

    //设置中间模板信息
    public void setMiddle(ArrayList<ModuleInfor> middle) {
        // Only replaces the reference; the new list takes effect on the next bind of row 1.
        this.middle = middle;
    }

    //设置下面影楼等信息
    public void setBottom(ArrayList<ModuleInfor> bottom) {
        // Only replaces the reference; this changes getCount and the row layout, so the list must
        // be redrawn before it matches.
        this.bottom = bottom;
    }

    //设置下面商品信息
    public void setGoods(ArrayList<GoodsListInfor> goods) {
        // Only replaces the reference; the new goods appear on the next redraw.
        this.goods = goods;
    }

    @Override
    public boolean isEmpty() {
        // True only when all four lists are null or empty; a single non-empty list makes the
        // adapter non-empty and switches getView away from the empty view.
        boolean isAdd;
        if (adds == null || adds.size() == 0) {
            isAdd = true;
        } else {
            isAdd = false;
        }
        boolean isMiddle;
        if (middle == null || middle.size() == 0) {
            isMiddle = true;
        } else {
            isMiddle = false;
        }
        boolean isBottom;
        if (bottom == null || bottom.size() == 0) {
            isBottom = true;
        } else {
            isBottom = false;
        }
        boolean isGood;
        if (goods == null || goods.size() == 0) {
            isGood = true;
        } else {
            isGood = false;
        }
        return isAdd && isMiddle && isBottom && isGood;
    }

    @Override
    public int getCount() {
        // Two header rows always exist, a third only when bottom has entries, and goods add one
        // row per pair rounded up. Example: 5 goods with bottom present gives half 2 and remainder
        // 1, so 2 + 4 = 6 rows, namely rows 0 to 2 plus three goods rows.
        int count;
        if (goods == null || goods.size() == 0) {
            if (bottom == null || bottom.size() == 0) {
                // With no goods the count is never zero, so the ad and category rows are still
                // listed.
                count = 2;
            } else {
                count = 3;
            }
        } else {
            int half = goods.size() / 2;
            int remainder = goods.size() % 2;
            if (bottom == null || bottom.size() == 0) {
                if (remainder == 0) {
                    count = half + 2;
                } else {
                    count = half + 3;
                }
            } else {
                if (remainder == 0) {
                    count = half + 3;
                } else {
                    count = half + 4;
                }
            }
        }
        return count;
    }

    /**
     * Rows are built straight from the lists, so no per-row item or id is exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty row is not recycled as one of the rows below once data arrives.
        if (isEmpty())
            return IGNORE_ITEM_VIEW_TYPE;
        // Rows 0 and 1 are their own types, the ad row and the category row.
        if (position < 2) {
            return position;
        }
        // Without bottom modules every row from 2 on is a goods row, type 3.
        if (bottom == null || bottom.size() == 0) {
            position = 3;
            return position;
        } else {
            // With bottom modules, row 2 is the module block and rows from 3 on are goods rows.
            if (position == 2) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * Must cover types 0 to 3 as returned by getItemViewType so the list keeps a separate recycle
     * pool for each.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Lets the owner halt the ad pager's auto-advance, for example when the page is hidden; safe
     * to call before row 0 has been bound.
     */
    public void stopPagerNext() {
        if (pager != null) {
            pager.stopNext();
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While empty, the base adapter's empty view is returned and no row type is bound.
        View view;
        if (isEmpty()) {
            view = getEmptyView(parent);
        } else {
            int type = getItemViewType(position);
            // Views are inflated only when none is recycled; a recycled view always comes from the
            // same type's pool, so its holder tag matches the type.
            if (convertView == null) {
                view = getview(type);
            } else {
                view = convertView;
            }
            // Every row is rebound on every call, recycled or new.
            setdata(position, type, view);
        }
        return view;
    }

    private void setdata(int position, int type, View view) {
        // Each type keeps its holder under its own tag key, the same one getview used to store it.
        switch (type) {
            case 0:
                ViewHolder_0 holder_0 = (ViewHolder_0) view.getTag(R.id.button);
                setData_0(holder_0);
                break;
            case 1:
                ViewHolder_1 holder_1 = (ViewHolder_1) view.getTag(R.id.button_0);
                setData_1(holder_1);
                break;
            case 2:
                ViewHolder_2 holder_2 = (ViewHolder_2) view.getTag(R.id.button_1);
                setData_2(holder_2);
                break;
            case 3:
                ViewHolder_3 holder_3 = (ViewHolder_3) view.getTag(R.id.button_2);
                // Goods rows also need the list position to work out which pair of goods to show.
                setData_3(holder_3, position);
                break;
        }
    }

    // 滚动顶部广告
    private class PageChangeListener implements OnPageChangeListener {
        /**
         * Supplies the indicator group whose radio buttons mirror the current ad page.
         */
        TopAddViewPagerAdapter mAdapter;

        public PageChangeListener(TopAddViewPagerAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The radio button at the selected page index is checked; the null checks skip pages
            // that have no matching indicator child.
            if (mAdapter != null) {
                ViewGroup group = mAdapter
                        .getIndicator();
                if (group != null) {
                    RadioButton rbt = (RadioButton) group
                            .getChildAt(arg0);
                    if (rbt != null) {
                        rbt.setChecked(true);
                    }
                }
            }
        }
    }

    // 滚动中间导航
    private class TypePageChangeListener implements OnPageChangeListener {
        TypeViewPagerAdapter mAdapter;

        public TypePageChangeListener(TypeViewPagerAdapter mAdapter) {
            this.mAdapter = mAdapter;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The fragment passed to the constructor must be a FirstPageFragment, or this cast
            // throws when a page is selected. The chosen page is recorded in its typepage field.
            FirstPageFragment mFirstPageFragment = (FirstPageFragment) mFragment;
            mFirstPageFragment.typepage = arg0;
            if (mAdapter != null) {
                ViewGroup group = mAdapter.getIndicator();
                if (group != null) {
                    RadioButton rbt = (RadioButton) group.getChildAt(arg0);
                    if (rbt != null) {
                        rbt.setChecked(true);
                    }
                }
            }
        }

    }

    // 设置第一部分数据
    private void setData_0(final ViewHolder_0 holder) {
        // The old pager's auto-advance is stopped before the field points at the pager of this
        // bind.
        if (pager != null) {
            pager.stopNext();
        }
        pager = holder.pager;
        // A new adapter is built on each bind of row 0 and kept in the field, so setAdds always
        // reaches the adapter that is currently showing.
        adapter = new TopAddViewPagerAdapter(mContext, adds, holder.layout);
        adapter.setInfors(adds);
        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
        // 设置滚动
        pager.setOnPageChangeListener(new PageChangeListener(adapter));
    }

    // 设置中间导航数据
    private void setData_1(ViewHolder_1 holder) {
        // Kept so setPosition can move this pager later.
        typepager = holder.pager;
        final TypeViewPagerAdapter adapter = new TypeViewPagerAdapter(mContext, middle, holder.layout, fragmentActivity);
        adapter.setInfors(middle);
        typepager.setAdapter(adapter);
        // 设置viewpager滚动事件
        typepager.setOnPageChangeListener(new TypePageChangeListener(adapter));
    }

    // 设置选工作室等相关信息
    @SuppressWarnings("incomplete-switch")
    private void setData_2(ViewHolder_2 holder) {
        // bottom.get(0) always fills the large image, and entries 1 to 3 fill slots layout_0 to
        // layout_2 in order. Empty slots are INVISIBLE so the others keep their positions. With
        // one entry, all slots are GONE. Sizes above 4 match no case, so this bind changes
        // nothing.
        int size = bottom.size();
        switch (size) {
            case 1:
                holder.imageView.setVisibility(View.VISIBLE);
                setImage(holder);
                holder.layout_0.setVisibility(View.GONE);
                holder.layout_1.setVisibility(View.GONE);
                holder.layout_2.setVisibility(View.GONE);
                break;
            case 2:
                holder.imageView.setVisibility(View.VISIBLE);
                setImage(holder);
                holder.layout_0.setVisibility(View.VISIBLE);
                holder.layout_1.setVisibility(View.INVISIBLE);
                holder.layout_2.setVisibility(View.INVISIBLE);

                ModuleInfor module = bottom.get(1);
                setmoduledata(1, module, holder, holder.layout_0);
                break;
            case 3:
                holder.imageView.setVisibility(View.VISIBLE);
                setImage(holder);
                holder.layout_0.setVisibility(View.VISIBLE);
                holder.layout_1.setVisibility(View.VISIBLE);
                holder.layout_2.setVisibility(View.INVISIBLE);
                ModuleInfor module1 = bottom.get(1);
                setmoduledata(1, module1, holder, holder.layout_0);
                ModuleInfor module2 = bottom.get(2);
                setmoduledata(2, module2, holder, holder.layout_1);
                break;
            case 4:
                holder.imageView.setVisibility(View.VISIBLE);
                setImage(holder);
                holder.layout_0.setVisibility(View.VISIBLE);
                holder.layout_1.setVisibility(View.VISIBLE);
                holder.layout_2.setVisibility(View.VISIBLE);
                ModuleInfor module4 = bottom.get(1);
                setmoduledata(1, module4, holder, holder.layout_0);
                ModuleInfor module5 = bottom.get(2);
                setmoduledata(2, module5, holder, holder.layout_1);
                ModuleInfor module6 = bottom.get(3);
                setmoduledata(3, module6, holder, holder.layout_2);
                break;
        }
    }

    private void setImage(ViewHolder_2 holder) {
        try {
            // A malformed URL falls back to the big default image; a valid one is queued on the
            // activity's image worker, which needs mContext to be a BaseFragmentActivity.
            URL url = new URL(bottom.get(0).getImgurl());
            XtomImageTask task = new XtomImageTask(holder.imageView, url, mContext);
            ((BaseFragmentActivity) mContext).imageWorker.loadImage(task);
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image_big);
        }
        // Tapping the large image always opens SpecicalPriceActivity with no extras.
        holder.imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SpecicalPriceActivity.class);
                mContext.startActivity(it);
            }
        });
    }

    // 设置选工作室等内部数据
    private void setmoduledata(int position, ModuleInfor type, ViewHolder_2 holder, View view) {
        // The slot number picks which text and image views to fill. The image background is made
        // transparent only after a load has been queued; a malformed URL shows the default image
        // instead.
        switch (position) {
            case 1:
                holder.name_0.setText(type.getName());
                holder.desc_0.setText(type.getContent());
                try {
                    URL url = new URL(type.getImgurl());
                    XtomImageTask task = new XtomImageTask(holder.imageView_0, url, mContext);
                    ((BaseFragmentActivity) mContext).imageWorker.loadImage(task);
                    holder.imageView_0.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                } catch (MalformedURLException e) {
                    holder.imageView_0.setImageResource(R.drawable.default_image);
                }
                break;
            case 2:
                holder.name_1.setText(type.getName());
                holder.desc_1.setText(type.getContent());
                try {
                    URL url = new URL(type.getImgurl());
                    XtomImageTask task = new XtomImageTask(holder.imageView_1, url, mContext);
                    ((BaseFragmentActivity) mContext).imageWorker.loadImage(task);
                    holder.imageView_1.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                } catch (MalformedURLException e) {
                    holder.imageView_1.setImageResource(R.drawable.default_image);
                }
                break;
            case 3:
                holder.name_2.setText(type.getName());
                holder.desc_2.setText(type.getContent());
                try {
                    URL url = new URL(type.getImgurl());
                    XtomImageTask task = new XtomImageTask(holder.imageView_2, url, mContext);
                    ((BaseFragmentActivity) mContext).imageWorker.loadImage(task);
                    holder.imageView_2.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                } catch (MalformedURLException e) {
                    holder.imageView_2.setImageResource(R.drawable.default_image);
                }
                break;
        }
        // The slot number and module are stored as tags so the listener reads the values of the
        // latest bind at click time, even after the row is recycled and rebound.
        view.setTag(R.id.kind_1, position);
        view.setTag(R.id.kind_0, type);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleInfor infor = (ModuleInfor) view.getTag(R.id.kind_0);
                int pos = (Integer) view.getTag(R.id.kind_1);
                // Slot 3 opens the coupon list and passes the module's own tpltype. Slots 1 and 2
                // open TypeOneYuanActivity and pass the slot number itself as tpltype, so those
                // targets get 1 or 2.
                if (pos == 3) {
                    Intent it = new Intent(mContext, CouponListActivity.class);
                    it.putExtra("typeName", infor.getName());
                    it.putExtra("tpltype", infor.getTpltype());
                    it.putExtra("tplid", infor.getId());
                    mContext.startActivity(it);
                } else {
                    Intent it = new Intent(mContext, TypeOneYuanActivity.class);
                    it.putExtra("typeName", infor.getName());
                    it.putExtra("tpltype", pos);
                    it.putExtra("tplid", infor.getId());
                    mContext.startActivity(it);
                }
            }
        });
    }

    // 设置商品显示数据
    private void setData_3(ViewHolder_3 holder, int position) {
        GoodsListInfor infor_0 = null;
        GoodsListInfor infor_1 = null;
        int index;
        // The goods index subtracts the header rows: 2 without bottom modules, 3 with them.
        // Example: with bottom present, row 5 gives index 2, so goods 4 and 5 are read. With 5
        // goods, goods 5 is out of range and infor_1 stays null.
        if (bottom == null || bottom.size() == 0) {
            index = position - 2;
        } else {
            index = position - 3;
        }
        if (index * 2 < goods.size()) {
            infor_0 = goods.get(index * 2);
        }
        if (index * 2 + 1 < goods.size()) {
            infor_1 = goods.get(index * 2 + 1);
        }
        // The pair index, not the list position, is passed on as the key for image loads.
        setData(holder, infor_0, infor_1, index);
    }

    //设置数据
    private void setData(ViewHolder_3 holder, GoodsListInfor infor_0,
                         GoodsListInfor infor_1, int position) {
        // An empty or malformed image URL shows the default image. Otherwise the load is queued on
        // the list view, keyed by pair index and column 0.
        if (isNull(infor_0.getImgurl())) {
            holder.image_0.setImageResource(R.drawable.default_image);
        } else {
            try {
                URL url = new URL(infor_0.getImgurl());
                XtomImageTask task = new XtomImageTask(holder.image_0, url,
                        mContext);
                mListView.addTask(position, 0, task);
            } catch (MalformedURLException e) {
                holder.image_0.setImageResource(R.drawable.default_image);
            }
        }
        holder.name_0.setText(infor_0.getName());
        // An empty price is shown as 0 after the currency sign.
        holder.price_0.setText("￥"
                + (isNull(infor_0.getPrice()) ? "0" : infor_0.getPrice()));
        // The old price text and strike-through are set here, but the view is made GONE on every
        // bind just below.
        if (isNull(infor_0.getOldprice())) {
            holder.oldprice_0.setText("");
        } else {
            holder.oldprice_0.setText("￥" + infor_0.getOldprice());
            holder.oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.oldprice_0.setVisibility(View.GONE);
        // A missing second item hides the right cell with INVISIBLE, so it keeps its space and the
        // left cell stays half width.
        if (infor_1 == null) {
            holder.view_1.setVisibility(View.INVISIBLE);
        } else {
            holder.view_1.setVisibility(View.VISIBLE);
            if (isNull(infor_1.getImgurl())) {
                holder.image_1.setImageResource(R.drawable.default_image);
            } else {
                try {
                    URL url = new URL(infor_1.getImgurl());
                    XtomImageTask task = new XtomImageTask(holder.image_1, url,
                            mContext);
                    // Column 1 separates this load from the left cell's load in the same row.
                    mListView.addTask(position, 1, task);
                } catch (MalformedURLException e) {
                    holder.image_1.setImageResource(R.drawable.default_image);
                }
            }
            holder.name_1.setText(infor_1.getName());
            holder.price_1.setText("￥"
                    + (isNull(infor_1.getPrice()) ? "0" : infor_1.getPrice()));
            if (isNull(infor_1.getOldprice())) {
                holder.oldprice_1.setText("");
            } else {
                holder.oldprice_1.setText("￥" + infor_1.getOldprice());
                holder.oldprice_1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            holder.oldprice_1.setVisibility(View.GONE);

            // The item is stored on the cell so the click handler reads the item of the latest
            // bind, not one captured from an earlier bind of a recycled view.
            holder.view_1.setTag(R.id.kind_11, infor_1);
            holder.view_1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    GoodsListInfor infor = (GoodsListInfor) view
                            .getTag(R.id.kind_11);
                    String tpltype = infor.getTpltype();
                    // Routing by tpltype: "4" and "6" open their own detail screens with the goods
                    // id, and "9" passes the shop id plus tpltype and tplid. Any other value, null
                    // included, opens the general goods detail.
                    if ("4".equals(tpltype)) {
                        Intent it = new Intent(mContext, GoodsPersonDetailInforActivity.class);
                        it.putExtra("id", infor.getId());
                        mContext.startActivity(it);
                    } else if ("6".equals(tpltype)) {
                        Intent it = new Intent(mContext, PickUpDetailInforActivity.class);
                        it.putExtra("id", infor.getId());
                        mContext.startActivity(it);
                    } else if ("9".equals(tpltype)) {
                        Intent it = new Intent(mContext, FoodGoodsDetailInforActivity.class);
                        it.putExtra("id", infor.getShop_id());
                        it.putExtra("tpltype", tpltype);
                        it.putExtra("tplid", infor.getTplid());
                        mContext.startActivity(it);
                    } else {
                        Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
                        it.putExtra("id", infor.getId());
                        mContext.startActivity(it);
                    }
                }
            });
            // Sizing is applied only when the right cell is shown.
            setImageSize(holder.image_1);
        }

        // Same tag-then-read pattern as the right cell, under its own key.
        holder.view_0.setTag(R.id.kind_10, infor_0);
        holder.view_0.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                GoodsListInfor infor = (GoodsListInfor) view
                        .getTag(R.id.kind_10);
                String tpltype = infor.getTpltype();
                if ("4".equals(tpltype)) {
                    Intent it = new Intent(mContext, GoodsPersonDetailInforActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                } else if ("6".equals(tpltype)) {
                    Intent it = new Intent(mContext, PickUpDetailInforActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                } else if ("9".equals(tpltype)) {
                    Intent it = new Intent(mContext, FoodGoodsDetailInforActivity.class);
                    it.putExtra("id", infor.getShop_id());
                    it.putExtra("tpltype", tpltype);
                    it.putExtra("tplid", infor.getTplid());
                    mContext.startActivity(it);
                } else {
                    Intent it = new Intent(mContext, GoodsDetailInforActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                }
            }
        });
        // The left image is always resized, since a goods row always has a left item.
        setImageSize(holder.image_0);
    }

    private void setImageSize(View imageview) {
        // Two square images share the screen width with three margins: left, middle and right.
        // Example: width 1080 and margin 20 give (1080 - 60) / 2 = 510, set as 508 by 508.
        int margin = mContext.getResources().getDimensionPixelOffset(
                R.dimen.margin_20);
        int size = (width - margin * 3) / 2;
        // Replaces the image's layout params with RelativeLayout params, so the image's parent
        // must be a RelativeLayout.
        imageview.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                size - 2, size - 2));
    }

    // 类型0
    private static class ViewHolder_0 {
        /**
         * The pager of row 0 and the container that its adapter uses for the indicator.
         */
        AutoChangeViewPager pager;
        RelativeLayout layout;
    }

    // 类型1
    private static class ViewHolder_1 {
        /**
         * The pager of row 1 and the container for its indicator.
         */
        ViewPager pager;
        RelativeLayout layout;
    }

    // 类型2
    private static class ViewHolder_2 {
        /**
         * The large image shows bottom entry 0; each numbered slot below has its own layout,
         * image, name and description.
         */
        ImageView imageView;
        LinearLayout layout_0;
        ImageView imageView_0;
        TextView name_0;
        TextView desc_0;
        RelativeLayout layout_1;
        ImageView imageView_1;
        TextView name_1;
        TextView desc_1;
        RelativeLayout layout_2;
        ImageView imageView_2;
        TextView name_2;
        TextView desc_2;
    }

    // 类型3
    private static class ViewHolder_3 {
        /**
         * The left and right cells of one goods row, each with an image, name, price and old
         * price.
         */
        RelativeLayout view_0;
        ImageView image_0;
        TextView name_0;
        TextView price_0;
        TextView oldprice_0;
        RelativeLayout view_1;
        ImageView image_1;
        TextView name_1;
        TextView price_1;
        TextView oldprice_1;
    }

    // 为每个type创建视图
    private View getview(int type) {
        // Rows are inflated with no parent and a holder is built once per new view. The tag key
        // for each type must match the one setdata reads.
        View view = null;
        switch (type) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_first0, null);
                ViewHolder_0 holder_0 = new ViewHolder_0();
                holder_0.pager = (AutoChangeViewPager) view.findViewById(R.id.viewpager);
                holder_0.layout = (RelativeLayout) view.findViewById(R.id.layout);
                view.setTag(R.id.button, holder_0);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_first1, null);
                ViewHolder_1 holder_1 = new ViewHolder_1();
                holder_1.pager = (ViewPager) view
                        .findViewById(R.id.viewpager1);
                holder_1.layout = (RelativeLayout) view
                        .findViewById(R.id.layout_0);
                view.setTag(R.id.button_0, holder_1);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_first2, null);
                ViewHolder_2 holder_2 = new ViewHolder_2();
                findview_2(holder_2, view);
                view.setTag(R.id.button_1, holder_2);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_first3, null);
                ViewHolder_3 holder_3 = new ViewHolder_3();
                findview_3(holder_3, view);
                view.setTag(R.id.button_2, holder_3);
                break;
        }
        return view;
    }

    private void findview_3(ViewHolder_3 holder, View view) {
        // These IDs must exist in the goods row layout; the right cell's texts use textview_4 to
        // textview_6.
        holder.view_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
        holder.image_0 = (ImageView) view
                .findViewById(R.id.imageview_0);
        holder.name_0 = (TextView) view.findViewById(R.id.textview_0);
        holder.price_0 = (TextView) view.findViewById(R.id.textview_1);
        holder.oldprice_0 = (TextView) view.findViewById(R.id.textview_2);
        holder.view_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
        holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
        holder.name_1 = (TextView) view.findViewById(R.id.textview_4);
        holder.price_1 = (TextView) view.findViewById(R.id.textview_5);
        holder.oldprice_1 = (TextView) view.findViewById(R.id.textview_6);
    }

    private void findview_2(ViewHolder_2 holder, View view) {
        // Maps the module block layout onto the holder; layout_0 is a LinearLayout while the other
        // two slots are RelativeLayouts, so the casts must match the layout file.
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        holder.layout_0 = (LinearLayout) view.findViewById(R.id.layout_0);
        holder.name_0 = (TextView) view.findViewById(R.id.textview_0);
        holder.desc_0 = (TextView) view.findViewById(R.id.textview_1);
        holder.imageView_0 = (ImageView) view.findViewById(R.id.imageview_0);
        holder.layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
        holder.name_1 = (TextView) view.findViewById(R.id.textview_2);
        holder.desc_1 = (TextView) view.findViewById(R.id.textview_3);
        holder.imageView_1 = (ImageView) view.findViewById(R.id.imageview_1);
        holder.layout_2 = (RelativeLayout) view.findViewById(R.id.layout_2);
        holder.name_2 = (TextView) view.findViewById(R.id.textview_4);
        holder.desc_2 = (TextView) view.findViewById(R.id.textview_5);
        holder.imageView_2 = (ImageView) view.findViewById(R.id.imageview_2);
    }

}
