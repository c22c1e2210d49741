/*
 * Binds a grid of ModuleInfor entries, each drawn as an icon and a name, and sends a tap on an
 * entry to a screen chosen by its tpltype code. getView fills or reuses a cell and stores the
 * entry in the cell's plain tag. onClick reads the entry back from that tag and starts the
 * matching activity. The adapter itself is the click listener for every cell. Codes "1" and "2"
 * first need a logged-in user from the application whose community is bound and has passed review.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseFragmentActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.activity.EmptyLiveInforActivity;
import com.welvatro.hsz.activity.PickUpSelectedActivity;
import com.welvatro.hsz.activity.TypeConvenienceActivity;
import com.welvatro.hsz.activity.TypeFoodActivity;
import com.welvatro.hsz.activity.TypeFourActivity;
import com.welvatro.hsz.activity.TypeGroupBuyActivity;
import com.welvatro.hsz.activity.TypeHouseKeepingActivity;
import com.welvatro.hsz.activity.TypeNeighborhoodActivity;
import com.welvatro.hsz.activity.TypeNongActivity;
import com.welvatro.hsz.activity.TypePersonActivity;
import com.welvatro.hsz.activity.TypePropertyActivity;
import com.welvatro.hsz.activity.TypeRenRenActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ModuleInfor;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 三级频道适配器
 */
public class TypeGridViewAdapter extends HemaAdapter
	implements View.OnClickListener{
	/**
	 * Entries shown in the grid; getCount and getView read them each time, and a null list gives
	 * zero cells.
	 */
	private ArrayList<ModuleInfor> types;
	private Context mActivity;
	/**
	 * The hosting activity, used in onClick for the login prompt and the under-review dialog;
	 * mActivity is the context used to inflate cells and start activities.
	 */
	private BaseFragmentActivity mFragmentActivity;
	public TypeGridViewAdapter(Context mActivity,ArrayList<ModuleInfor> types,BaseFragmentActivity mFragmentActivity) {
		super(mActivity);
		this.mActivity = mActivity;
		this.types = types;
		this.mFragmentActivity = mFragmentActivity;
	}
	
	@Override
	public int getCount() {
		return types==null?0:types.size();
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
		// A recycled cell keeps its ViewHolder under the keyed tag TAG_VIEWHOLDER, so the
		// findViewById lookups run only when a cell is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_type, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		ModuleInfor type = types.get(position);
		String tittle = type.getName();
		holder.name.setText(tittle);
		String avatarurl = type.getImgurl();
		// An image URL that cannot be parsed falls back to the default_type drawable and nothing
		// is loaded. Otherwise the image goes through the imageWorker of the adapter's context,
		// which must be a BaseFragmentActivity for the cast to succeed.
		try {
			URL url = new URL(avatarurl);
			((BaseFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(holder.avatar, url,
							mContext));
		} catch (MalformedURLException e1) {
			holder.avatar.setImageResource(R.drawable.default_type);
		}
		// The untagged slot holds the entry that onClick reads back; it is separate from the keyed
		// holder tag, so the two never overwrite each other.
		convertView.setTag(type);
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * Reads the entry bound in getView and compares its tpltype with string constants. A code that
	 * matches no branch, or a null code, does nothing. For example, code "12" takes the same
	 * branch as "7" and opens TypeFourActivity.
	 */
	@Override
	public void onClick(View v) {
		ModuleInfor type = (ModuleInfor) v.getTag();
		User user = hm_lshApplication.getInstance().getUser_2();
		String linkurl = type.getTpltype();
		// Codes "1" and "2" are checked in the same order. With no user the login prompt opens. A
		// village_id of "0" opens EmptyLiveInforActivity with the name and code. A
		// village_checkflag of "0" shows the under-review dialog. Only after all three checks pass
		// is the target screen started, and code "1" passes only typeName.
		if ("1".equals(linkurl)) {// 物业
			// 是否需要登录
			if (user == null) {
				ToLogin.showLogin(mFragmentActivity);
			} else {
				// 判断用户是否绑定了小区
				if ("0".equals(user.getVillage_id())) {
					Intent it = new Intent(mActivity,
							EmptyLiveInforActivity.class);
					it.putExtra("typeName", type.getName());
					it.putExtra("type", linkurl);
					mActivity.startActivity(it);
				} else {
					if ("0".equals(user.getVillage_checkflag())) {
						mFragmentActivity.showTextDialog("抱歉，您的信息正在审核,\n目前无法查看信息");
					} else {
						Intent it = new Intent(mActivity,
								TypePropertyActivity.class);
						it.putExtra("typeName", type.getName());
						mActivity.startActivity(it);
					}

				}
			}

		} else if ("2".equals(linkurl)) {
			// 是否需要登录
			if (user == null) {
				ToLogin.showLogin(mFragmentActivity);
			} else {
				// 判断用户是否绑定了小区
				if ("0".equals(user.getVillage_id())) {
					Intent it = new Intent(mActivity,
							EmptyLiveInforActivity.class);
					it.putExtra("typeName", type.getName());
					it.putExtra("type", linkurl);
					mActivity.startActivity(it);
				} else {
					if ("0".equals(user.getVillage_checkflag())) {
						mFragmentActivity.showTextDialog("抱歉，您的信息正在审核,\n目前无法查看信息");
					} else {
						Intent it = new Intent(mActivity,
								TypeNeighborhoodActivity.class);
						it.putExtra("typeName", type.getName());
						it.putExtra("typeId", type.getId());
						it.putExtra("type", linkurl);
						mActivity.startActivity(it);

					}

				}
			}

		} else if ("3".equals(linkurl)) {
			// From here on there is no login or community check; each branch passes typeName,
			// typeId and the code itself as type.
			Intent it = new Intent(mActivity,
					TypeHouseKeepingActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("4".equals(linkurl)) {
			// 人人联盟
			Intent it = new Intent(mContext,
					TypePersonActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("5".equals(linkurl)) {
			Intent it = new Intent(mActivity, TypeRenRenActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("6".equals(linkurl)) {
			Intent it = new Intent(mActivity,
					PickUpSelectedActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("7".equals(linkurl) || "12".equals(linkurl)) {
			Intent it = new Intent(mActivity,
					TypeFourActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("10".equals(linkurl)) {
			Intent it = new Intent(mContext, TypeNongActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("9".equals(linkurl)) {
			Intent it = new Intent(mContext, TypeFoodActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("13".equals(linkurl)) {
			Intent it = new Intent(mContext,
					TypeGroupBuyActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		} else if ("8".equals(linkurl)){
			Intent it = new Intent(mContext,
					TypeConvenienceActivity.class);
			it.putExtra("typeName", type.getName());
			it.putExtra("typeId", type.getId());
			it.putExtra("type", linkurl);
			mActivity.startActivity(it);
		}
	}

	
	/**
	 * Caches the icon and name views of one grid cell.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
