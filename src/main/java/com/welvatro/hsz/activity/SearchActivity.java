/*
 * Runs a search screen: the user types a keyword or taps a hot word, and the screen opens a
 * shop-results or goods-results screen with that keyword and the tplid/tpltype extras it was
 * started with. On create it requests the hot-word list from the network, and the success callback
 * stores it in hots, after which initData lays out up to eleven word labels and ten image views by
 * count. On each resume an AsyncTask reads saved search history from SearchDBClient and binds it
 * to the ListView on the UI thread. searchType, set from the category dropdown, is the shared
 * state that decides which result screen every search path opens.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.SearchHistoryAdapter;
import com.welvatro.hsz.db.SearchDBClient;
import com.welvatro.hsz.module.HotListInfor;

import java.util.ArrayList;

/**
 * Implements OnEditorActionListener so the keyboard's search action and the top-right button both
 * end up in onEditorAction.
 */
public class SearchActivity extends BaseActivity implements
        OnEditorActionListener {
    private Button right;// 右上角
    private EditText edittext;
    private SearchDBClient mClient;
    private ListView listview;
    private SearchHistoryAdapter search_adapter;
    private ArrayList<String> search_strs; // 搜索历史列表集合
    private String keyword;
    private String tplid;
    private String tpltype;
    /**
     * fenlei_lay toggles the category dropdown; text_shop and text_good are the two choices inside
     * it.
     */
    private LinearLayout fenlei_lay, text_shop, text_good;
    private TextView fenleitxt;
    /**
     * The category dropdown container; its visibility is kept in step with isShow.
     */
    private View view;
    /**
     * True while the dropdown is open; every path that hides it resets this so the next tap on
     * fenlei_lay opens it again.
     */
    private boolean isShow = false;
    private int searchType = 2;// 1商店，2商品
    /**
     * Starts empty and is replaced by the server result; click listeners read it at click time, so
     * they use the current list.
     */
    private ArrayList<HotListInfor> hots = new ArrayList<HotListInfor>();
    private TextView text_0, text_1, text_2, text_3, text_4, text_5, text_6,
            text_7, text_8, text_9, text_10;
    private ImageView image_0, image_1, image_2, image_3, image_4, image_5,
            image_6, image_7, image_8, image_9;
    private LinearLayout layout_0, layout_1;
    /**
     * Filled by findView in index order with eleven labels and ten images; initData depends on
     * those counts and on index i matching textview_i and imageview_i.
     */
    private ArrayList<TextView> texts = new ArrayList<TextView>();
    private ArrayList<ImageView> images = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the view hierarchy already exists when
        // the base onCreate runs.
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
        // The request starts before mClient is assigned; its results arrive through
        // callBackForServerSuccess, which does not use mClient.
        getHotWord();
        // Assigned in onCreate, which precedes onResume, so the LoadDBTask started there finds
        // mClient set.
        mClient = SearchDBClient.get(mContext);
    }

    private void getHotWord() {
        getNetWorker().hotWordList();
    }

    @Override
    protected void onResume() {
        // History is reloaded on every resume, so entries added before leaving for a result screen
        // show up when the user comes back.
        getHistoryList();
        super.onResume();
    }

    /**
     * 清除搜索历史列表
     */
    public void Clear_HistoryList() {
        // Clears the database and the in-memory list before notifying the adapter; it expects
        // search_adapter and search_strs to have been set by an earlier load.
        mClient.clear();
        search_strs.clear();
        search_adapter.notifyDataSetChanged();
    }

    /**
     * 点击搜索按钮或者ListView子项，进入搜索结果界面
     */
    public void select_search_str(String str, boolean addhistory) {
        // onEditorAction passes true; hot-word taps go through setListener's click handler and
        // never reach this method.
        if (addhistory) {
            boolean ishas = false;
            if (search_strs != null && search_strs.size() > 0) {
                // Exact, case-sensitive match, so a keyword already saved is neither moved nor
                // stored again; searching "tea" twice leaves one entry.
                for (String hstr : search_strs) {
                    if (hstr.equals(str)) {
                        ishas = true;
                        break;
                    }
                }
            }

            if (!ishas) {
                if (search_strs == null)
                    search_strs = new ArrayList<String>();

                // New terms go to the front of the in-memory list and into the database; the
                // adapter is not notified here, and the next resume reloads the list from the
                // database.
                search_strs.add(0, str);
                mClient.insert(str);
            }
        }

        gotofenleiactivity(str);
    }

    private void gotofenleiactivity(String str) {
        // Only 1 selects shops; any other value, including the default 2, opens goods results.
        if (searchType == 1) {
            Intent it = new Intent(mContext, SearchShopResultActivity.class);
            it.putExtra("keyword", str);
            // tpltype and tplid come from getExras and may be null when the launching intent had
            // no such extras; they are forwarded as they are.
            it.putExtra("tpltype", tpltype);
            it.putExtra("tplid", tplid);
            startActivity(it);
        } else {
            Intent it = new Intent(mContext, SearchGoodResultActivity.class);
            it.putExtra("keyword", str);
            it.putExtra("tpltype", tpltype);
            it.putExtra("tplid", tplid);
            startActivity(it);
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only the hot-word request shows a progress dialog, and callAfterDataBack closes it for
        // the same request type, so both switches must list the same cases.
        switch (information) {
            case HOTWORD_LIST:
                showProgressDialog("正在获取热门词汇");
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
            case HOTWORD_LIST:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            final HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case HOTWORD_LIST:
                // Unchecked cast that relies on the hot-word request producing a page-array result
                // of HotListInfor.
                HemaPageArrayResult<HotListInfor> hResult = (HemaPageArrayResult<HotListInfor>) baseResult;
                // The whole list is replaced rather than appended to, and then the views are
                // rebuilt from its size.
                hots = hResult.getObjects();
                initData();
                break;
            default:
                break;
        }

    }

    /**
     * Maps the hot-word count onto the fixed views: labels below the count show words, images are
     * shown by count too, and the row containers layout_0 and layout_1 appear as rows fill.
     * INVISIBLE keeps a slot's space while GONE removes it, so short lists keep three label slots
     * of width. Counts above 11 match no case and leave the views as they were.
     */
    private void initData() {
        switch (hots.size()) {
            // No words: labels 0–2 stay as invisible spacers, and labels 3–10, all images and both
            // rows are removed.
            case 0:
                for (int i = 0; i < texts.size(); i++) {
                    if (i < 3) {
                        texts.get(i).setVisibility(View.INVISIBLE);
                    } else {
                        texts.get(i).setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setVisibility(View.GONE);
                }
                layout_0.setVisibility(View.GONE);
                layout_1.setVisibility(View.GONE);
                break;
            // One word: label 0 shows it, labels 1–2 keep their space, and images 0–1 show, one
            // more image than words; counts 2 and 3 follow the same pattern.
            case 1:
                for (int i = 0; i < texts.size(); i++) {
                    if (i < 1) {
                        texts.get(i).setText(hots.get(i).getName());
                        texts.get(i).setVisibility(View.VISIBLE);
                        setListener(texts.get(i), i);
                    } else {
                        if (i < 3) {
                            texts.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            texts.get(i).setVisibility(View.GONE);
                        }
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    if (i < 2) {
                        images.get(i).setVisibility(View.VISIBLE);
                    } else {
                        images.get(i).setVisibility(View.GONE);
                    }
                }
                layout_0.setVisibility(View.GONE);
                layout_1.setVisibility(View.GONE);
                break;
            case 2:
                for (int i = 0; i < texts.size(); i++) {
                    if (i < 2) {
                        texts.get(i).setText(hots.get(i).getName());
                        texts.get(i).setVisibility(View.VISIBLE);
                        setListener(texts.get(i), i);
                    } else {
                        if (i < 3) {
                            texts.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            texts.get(i).setVisibility(View.GONE);
                        }
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    if (i < 3) {
                        images.get(i).setVisibility(View.VISIBLE);
                    } else {
                        images.get(i).setVisibility(View.GONE);
                    }
                }
                layout_0.setVisibility(View.GONE);
                layout_1.setVisibility(View.GONE);
                break;
            // Three words fill the first row: labels 0–2 and images 0–3 show, and everything after
            // them is removed.
            case 3:
                for (int i = 0; i < texts.size(); i++) {
                    if (i < 3) {
                        texts.get(i).setText(hots.get(i).getName());
                        texts.get(i).setVisibility(View.VISIBLE);
                        setListener(texts.get(i), i);
                    } else {
                        if (i < 3) {
                            texts.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            texts.get(i).setVisibility(View.GONE);
                        }
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    if (i < 4) {
                        images.get(i).setVisibility(View.VISIBLE);
                    } else {
                        images.get(i).setVisibility(View.GONE);
                    }
                }
                layout_0.setVisibility(View.GONE);
                layout_1.setVisibility(View.GONE);
                break;
            // Four to seven words open layout_0. For example, with 5, labels 0–4 show, 5–7 keep
            // their space, 8–10 are removed, images 0–4 show and layout_1 stays hidden.
            case 4:
            case 5:
            case 6:
            case 7:
                for (int i = 0; i < texts.size(); i++) {
                    if (i < hots.size()) {
                        texts.get(i).setText(hots.get(i).getName());
                        texts.get(i).setVisibility(View.VISIBLE);
                        setListener(texts.get(i), i);
                    } else {
                        if (i < 8) {
                            texts.get(i).setVisibility(View.INVISIBLE);
                        } else {
                            texts.get(i).setVisibility(View.GONE);
                        }
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    if (i < hots.size()) {
                        images.get(i).setVisibility(View.VISIBLE);
                    } else {
                        images.get(i).setVisibility(View.GONE);
                    }
                }
                layout_0.setVisibility(View.VISIBLE);
                layout_1.setVisibility(View.GONE);
                break;
            // Eight to ten words show both rows, and labels past the count are removed rather than
            // kept as spacers; with 9, labels 9–10 go and images 0–8 show.
            case 8:
            case 9:
            case 10:
                for (int i = 0; i < texts.size(); i++) {
                    if (i < hots.size()) {
                        texts.get(i).setText(hots.get(i).getName());
                        texts.get(i).setVisibility(View.VISIBLE);
                        setListener(texts.get(i), i);
                    } else {
                        texts.get(i).setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    if (i < hots.size()) {
                        images.get(i).setVisibility(View.VISIBLE);
                    } else {
                        images.get(i).setVisibility(View.GONE);
                    }
                }
                if (hots.size() < 8) {
                    layout_0.setVisibility(View.VISIBLE);
                    layout_1.setVisibility(View.GONE);
                } else {
                    layout_0.setVisibility(View.VISIBLE);
                    layout_1.setVisibility(View.VISIBLE);
                }
                break;
            // Eleven words fill every label and all ten images; texts.size() equals the count
            // here, so each index has a word.
            case 11:
                for (int i = 0; i < texts.size(); i++) {
                    texts.get(i).setVisibility(View.VISIBLE);
                    texts.get(i).setText(hots.get(i).getName());
                    setListener(texts.get(i), i);
                }
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setVisibility(View.VISIBLE);
                }
                layout_0.setVisibility(View.VISIBLE);
                layout_1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Overloads the no-argument setListener override. It captures the index, not the word, and
     * reads hots at click time; calling it again on the same label replaces the earlier listener.
     */
    private void setListener(final View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchType == 1) {// 搜商家
                    Intent it = new Intent(mContext,
                            SearchShopResultActivity.class);
                    // Hot-word taps open results directly and are not added to search history.
                    it.putExtra("keyword", hots.get(position).getName());
                    it.putExtra("tpltype", tpltype);
                    it.putExtra("tplid", tplid);
                    startActivity(it);
                } else {
                    Intent it = new Intent(mContext,
                            SearchGoodResultActivity.class);
                    it.putExtra("keyword", hots.get(position).getName());
                    it.putExtra("tpltype", tpltype);
                    it.putExtra("tplid", tplid);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only hot-word failures show a message; other request types are ignored here.
        switch (information) {
            case HOTWORD_LIST:
                showTextDialog("获取热门词汇失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        fenleitxt = (TextView) findViewById(R.id.fenleitxt);
        fenlei_lay = (LinearLayout) findViewById(R.id.fenlei_lay);
        edittext = (EditText) findViewById(R.id.edittext);
        right = (Button) findViewById(R.id.button_title_right);
        listview = (ListView) findViewById(R.id.listview);
        // The dropdown is looked up first so the two category choices can be searched for inside
        // it.
        view = findViewById(R.id.layout);
        text_shop = (LinearLayout) view.findViewById(R.id.layout_0);
        text_good = (LinearLayout) view.findViewById(R.id.layout_2);
        text_0 = (TextView) findViewById(R.id.textview_0);
        texts.add(0, text_0);
        text_1 = (TextView) findViewById(R.id.textview_1);
        texts.add(1, text_1);
        text_2 = (TextView) findViewById(R.id.textview_2);
        texts.add(2, text_2);
        text_3 = (TextView) findViewById(R.id.textview_3);
        texts.add(3, text_3);
        text_4 = (TextView) findViewById(R.id.textview_4);
        texts.add(4, text_4);
        text_5 = (TextView) findViewById(R.id.textview_5);
        texts.add(5, text_5);
        text_6 = (TextView) findViewById(R.id.textview_6);
        texts.add(6, text_6);
        text_7 = (TextView) findViewById(R.id.textview_7);
        texts.add(7, text_7);
        text_8 = (TextView) findViewById(R.id.textview_8);
        texts.add(8, text_8);
        text_9 = (TextView) findViewById(R.id.textview_9);
        texts.add(9, text_9);
        text_10 = (TextView) findViewById(R.id.textview_10);
        texts.add(10, text_10);

        image_0 = (ImageView) findViewById(R.id.imageview_0);
        images.add(0, image_0);
        image_1 = (ImageView) findViewById(R.id.imageview_1);
        images.add(1, image_1);
        image_2 = (ImageView) findViewById(R.id.imageview_2);
        images.add(2, image_2);
        image_3 = (ImageView) findViewById(R.id.imageview_3);
        images.add(3, image_3);
        image_4 = (ImageView) findViewById(R.id.imageview_4);
        images.add(4, image_4);
        image_5 = (ImageView) findViewById(R.id.imageview_5);
        images.add(5, image_5);
        image_6 = (ImageView) findViewById(R.id.imageview_6);
        images.add(6, image_6);
        image_7 = (ImageView) findViewById(R.id.imageview_7);
        images.add(7, image_7);
        image_8 = (ImageView) findViewById(R.id.imageview_8);
        images.add(8, image_8);
        image_9 = (ImageView) findViewById(R.id.imageview_9);
        images.add(9, image_9);

        layout_0 = (LinearLayout) findViewById(R.id.layout_0);
        layout_1 = (LinearLayout) findViewById(R.id.layout_1);
    }

    @Override
    protected void getExras() {
        // Both may be null; they are only passed on to the result screens.
        tplid = mIntent.getStringExtra("tplid");
        tpltype = mIntent.getStringExtra("tpltype");
    }

    @Override
    protected void setListener() {
        // 软键盘上的搜索点击事件
        edittext.setOnEditorActionListener(this);
        // 搜索框中输入的字符被修改后监听事件
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 根据输入内容切换右上角按钮文字
                if (s.length() > 0) {
                    right.setText("搜索");
                } else {
                    right.setText("取消");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Toggles the dropdown, keeping isShow and its visibility in step.
        fenlei_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isShow) {
                    isShow = true;
                    view.setVisibility(View.VISIBLE);
                } else {
                    isShow = false;
                    view.setVisibility(View.GONE);
                }
            }
        });
        // Initial label for an empty box; the text watcher updates it afterwards.
        right.setText("取消");
        // 右上角搜索点击事件
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's current label is the only state it checks: "搜索" runs a search, and
                // any other label closes the screen.
                String str = ((Button) v).getText().toString();
                if ("搜索".equals(str)) {

                    // Reuses the keyboard path with a null KeyEvent, which onEditorAction never
                    // reads.
                    onEditorAction(edittext, EditorInfo.IME_ACTION_SEARCH, null);
                } else {
                    finish();
                }
            }
        });
        text_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                // Switching category affects later searches only; history entries are stored
                // without a category, so both share them.
                searchType = 1;
                fenleitxt.setText("商家");
                isShow = false;
            }
        });
        text_good.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                searchType = 2;
                fenleitxt.setText("商品");
                isShow = false;
            }
        });
    }

    /**
     * 获取搜索历史记录ListView数据源
     */
    private void getHistoryList() {
        // 启动一个异步任务加载数据库数据即历史记录数据
        new LoadDBTask().execute();
    }

    private void getHistoryList_done() {
        // Leaves the list unbound when no history was loaded or list_type differs; otherwise a new
        // adapter wraps the freshly loaded list on every resume.
        if (search_strs == null || search_strs.size() == 0
                || list_type != HISTOTY_LIST) {
            return;
        }

        search_adapter = new SearchHistoryAdapter(this, search_strs);
        listview.setAdapter(search_adapter);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Accepts both Search and Go actions and consumes them by returning true; any other action
        // returns false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO) {
            keyword = v.getText().toString();

            // isNull comes from the base class; when it holds, the action is consumed without a
            // search.
            if (isNull(keyword)) {
                return true;
            }

            if (keyword.length() > 0) {
                right.setText("搜索");
            } else {
                right.setText("取消");
            }
            // 隐藏软键盘
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Keyboard and button searches record history before navigating.
            select_search_str(keyword, true);
            return true;
        }
        return false;
    }

    private static final int HISTOTY_LIST = 0;
    /**
     * Compared only in getHistoryList_done.
     */
    private int list_type = HISTOTY_LIST;

    /**
     * 加载数据库中的数据，即历史记录信息
     */
    private class LoadDBTask extends AsyncTask<Void, Void, Void> {
        /**
         * Carries the query result from the background thread to onPostExecute.
         */
        private ArrayList<String> loaded;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This runs off the UI thread and reads what the database holds; the list itself is
            // replaced on the UI thread in onPostExecute.
            loaded = mClient.select();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // The field is replaced by a new list object rather than updated in place, so
            // getHistoryList_done builds a fresh adapter around it.
            search_strs = loaded;
            getHistoryList_done();
        }
    }

}
