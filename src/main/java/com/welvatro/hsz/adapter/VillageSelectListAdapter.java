/*
 * Shows VillageInfor names in a list, with a letter header on the first row of each run of equal
 * charindex values. For a null or empty list it reports one row, and getView returns the base
 * class's empty view for it. Rows are recycled through a HolderCity kept as the view tag. Each row
 * also carries its VillageInfor under the R.id.TAG key.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.VillageInfor;

import java.util.ArrayList;

public class VillageSelectListAdapter extends HemaAdapter{
	private ArrayList<VillageInfor> infors;
	class HolderCity{
		TextView name;
		TextView alpha;
	}
	public VillageSelectListAdapter(Context mContext , ArrayList<VillageInfor> infors) {
		super(mContext);
		this.infors = infors;
	}

	@Override
	public boolean isEmpty() {
		return (infors == null || infors.size()==0);
	}

	@Override
	public int getCount() {
		// Reporting one row when the list is empty gives getView a slot for the empty view.
		return (infors == null|| infors.size() == 0)?1:infors.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty())
			return getEmptyView(parent);
		HolderCity holderc;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_location_3, null);
			holderc = new HolderCity();
			holderc.alpha = (TextView)convertView.findViewById(R.id.alpha);
			holderc.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holderc);
		}else{
			holderc = (HolderCity)convertView.getTag();
		}
		VillageInfor infor = infors.get(position);
		holderc.name.setText(infor.getName());
		String currentStr = infor.getCharindex();
		String previewStr;
		// Row 0 compares against a single space, so it shows its header for any other charindex;
		// charindex values A, A, B put headers on rows 0 and 2.
		if((position - 1) >= 0){
			previewStr = infors.get(position - 1).getCharindex();
		}else{
			previewStr = " ";
		}
		if(!previewStr.equals(currentStr)){
			holderc.alpha.setVisibility(View.VISIBLE);
			holderc.alpha.setText(currentStr);
		}else{
			holderc.alpha.setVisibility(View.GONE);
		}
		convertView.setTag(R.id.TAG,infors.get(position));
		return convertView;
	}

}
