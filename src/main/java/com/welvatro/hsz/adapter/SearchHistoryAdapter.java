/*
 * Shows saved search strings plus one trailing row that clears them, and calls back into
 * SearchActivity for both actions. Positions below search_strs.size() are history entries; the
 * single extra position is the clear row.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.SearchActivity;

/**
 * 搜索历史：点一条再搜一次，最后一行清除历史
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private SearchActivity activity;
	private ArrayList<String> search_strs;

	public SearchHistoryAdapter(SearchActivity activity, ArrayList<String> search_strs) {
		this.activity = activity;
		this.search_strs = search_strs;
	}

	@Override
	public int getCount() {
		// 有历史时多一行"清除历史记录"
		int count = search_strs == null ? 0 : search_strs.size();
		// With no history the clear row is hidden too; e.g. 3 entries give 4 rows, and 0 entries
		// give 0 rows.
		return count == 0 ? 0 : count + 1;
	}

	@Override
	public Object getItem(int position) {
		// The clear row has no data item, so it returns null.
		return position < search_strs.size() ? search_strs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_searchhistory,
					null);
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		if (position < search_strs.size()) {
			final String str = search_strs.get(position);
			text.setText(str);
			// Gravity, color and listener are set in both branches because a recycled row may come
			// from the other kind of row.
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			text.setTextColor(activity.getResources().getColor(R.color.word_black));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// str is captured per row, so each click repeats the search for that row's
					// text.
					activity.select_search_str(str, false);
				}
			});
		} else {
			text.setText("清除历史记录");
			text.setGravity(Gravity.CENTER);
			text.setTextColor(activity.getResources().getColor(R.color.hui));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.Clear_HistoryList();
				}
			});
		}
		return convertView;
	}
}
