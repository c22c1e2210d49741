/*
 * Feeds a list of categories to a popup list, one text row per category, keeping each row's
 * category under the R.id.TAG tag for whatever handles the tap. A null list becomes an empty one,
 * and setnothaveone can force the count to zero without changing the list.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.module.TypeInfor;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class FenleiPopTwoAdapter extends XtomAdapter {
	private ArrayList<TypeInfor> fenleis;
	private Context mContext;
	/**
	 * When true, getCount returns 0, so the list shows no rows at all.
	 */
	private boolean nothaveone = false;

	public FenleiPopTwoAdapter(Context mContext,
			ArrayList<TypeInfor> fenleis) {
		super(mContext);
		this.mContext = mContext;
		if (fenleis == null) {
			this.fenleis = new ArrayList<TypeInfor>();
		} else {
			this.fenleis = fenleis;
		}

	}

	/**
	 * Swaps the list only and triggers no redraw itself.
	 */
	public void setfenleis(ArrayList<TypeInfor> fenleis) {
		if (fenleis == null) {
			this.fenleis = new ArrayList<TypeInfor>();
		} else {
			this.fenleis = fenleis;
		}

	}
	

	public void setnothaveone(boolean nothaveone) {
		this.nothaveone = nothaveone;
	}

	@Override
	public int getCount() {
		return nothaveone ? 0 : fenleis.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_fenleipop, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.textview);
			holder.bg = convertView.findViewById(R.id.fenleiitem_bg);
			// The holder goes in the untagged setTag slot, leaving R.id.TAG free for the category
			// item.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background color is reset on every bind, so each row, recycled or new, gets the same
		// color.
		holder.bg.setBackgroundColor(mContext.getResources().getColor(R.color.map_pop_sel));
		if (position == 0) {
			holder.tv.setText("全部");
			convertView.setTag(R.id.TAG, null);
		} else {
			holder.tv.setText(fenleis.get(position).getName());
			convertView.setTag(R.id.TAG, fenleis.get(position));

		}
		holder.tv.setText(fenleis.get(position).getName());
		convertView.setTag(R.id.TAG, fenleis.get(position));
		return convertView;
	}

	private static class ViewHolder {
		TextView tv;
		View bg;
	}

}
