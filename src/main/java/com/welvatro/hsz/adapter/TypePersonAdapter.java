/*
 * Feeds a list that starts with an optional header row of up to three TypeInfor categories,
 * followed by one row per GoodsPersonListInfor item. getCount and getItemViewType decide the
 * layout of each position. getView reuses or inflates a row of the right layout, and setdata hands
 * it to setdata0 for the header or setdata1 for an item. Item images are queued on the supplied
 * XtomListView, and distances are worked out from the lng and lat passed to the constructor. A tap
 * opens PersonTypeActivity for a category or GoodsPersonDetailInforActivity for an item.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.PersonTypeActivity;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.TypeInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 人人联盟-二级适配器
 * 
 */
public class TypePersonAdapter extends HemaAdapter {
	/**
	 * Categories; only the first three are shown, all of them in the header row at position 0.
	 */
	private ArrayList<TypeInfor> types;
	/**
	 * Items shown after the header; an item's list index is its row position minus one when a
	 * header exists.
	 */
	private ArrayList<GoodsPersonListInfor> goods;
	/**
	 * Current location as strings, used for each item's distance; if either is blank, every
	 * distance is left empty.
	 */
	private String lng, lat;
	/**
	 * List view that receives the image loading tasks for item rows.
	 */
	private XtomListView mListView;

	public TypePersonAdapter(Context mContext, ArrayList<TypeInfor> types,
			ArrayList<GoodsPersonListInfor> goods, String lng, String lat,
			XtomListView mListView) {
		super(mContext);
		this.types = types;
		this.goods = goods;
		this.lng = lng;
		this.lat = lat;
		this.mListView = mListView;
	}

	/**
	 * Two layouts: 0 for the category header and 1 for an item row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * True only when both lists are null or empty; getView then returns the superclass's empty
	 * view instead of a row.
	 */
	@Override
	public boolean isEmpty() {
		boolean empty = false;
		if ((types == null || types.size() == 0)
				&& (goods == null || goods.size() == 0)) {
			empty = true;
		}
		return empty;
	}

	@Override
	public int getCount() {
		// One row is kept even when there are no items, either for the empty view or for the
		// header alone. For example, 5 categories and 4 items give 5 rows, the header plus 4
		// items, while no categories and 4 items give 4 rows.
		int size = 0;
		if (types == null || types.size() == 0) {
			if (goods == null || goods.size() == 0) {
				size = 1;
			} else {
				size = goods.size();
			}
		} else {
			if (goods == null || goods.size() == 0) {
				size = 1;
			} else {
				size = goods.size() + 1;
			}
		}
		return size;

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
	public int getItemViewType(int position) {
		// Position 0 is the header only when categories exist; otherwise every position, including
		// 0, is an item row.
		int type = 1;
		if (types != null && types.size() > 0)
			if (position == 0) {
				type = 0;
			}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		if (this.isEmpty()) {
			return getEmptyView(viewgroup);
		}
		int type = getItemViewType(position);
		View view = convertView;
		// Each layout stores its holder under its own key, button_0 or button_1. If the key is
		// missing, the recycled view was built for the other layout, so a new one is inflated.
		if (view == null
				|| view.getTag(type == 0 ? R.id.button_0 : R.id.button_1) == null) {
			view = getview(type);
		}
		setdata(type, position, view);
		return view;
	}

	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			ViewHolder0 holder0 = (ViewHolder0) view.getTag(R.id.button_0);
			setdata0(holder0);
			break;
		case 1:
			ViewHolder1 holder = (ViewHolder1) view.getTag(R.id.button_1);
			setdata1(holder, view, position);
			break;
		default:
			break;
		}

	}

	/**
	 * Slot 0 is always filled, so types.get(0) must not be null. Slots 1 and 2 are made INVISIBLE
	 * rather than GONE when their category is missing, so the three slots keep their places; with
	 * two categories, only the third slot stays hidden.
	 */
	private void setdata0(ViewHolder0 holder) {
		setImageData(0, types.get(0), holder);
		if (types.size() < 2 || types.get(1) == null) {
			holder.layout1.setVisibility(View.INVISIBLE);
		} else {
			holder.layout1.setVisibility(View.VISIBLE);
			setImageData(1, types.get(1), holder);
		}
		if (types.size() < 3 || types.get(2) == null) {
			holder.layout2.setVisibility(View.INVISIBLE);
		} else {
			holder.layout2.setVisibility(View.VISIBLE);
			setImageData(2, types.get(2), holder);
		}
	}

	/**
	 * Finds the item by skipping the header when categories exist; with categories, position 3
	 * reads goods index 2.
	 */
	private void setdata1(ViewHolder1 holder, View view, int position) {
		GoodsPersonListInfor infor;
		if (types != null && types.size() != 0) {
			infor = goods.get(position - 1);
		} else {
			infor = goods.get(position);
		}

		// The image task goes to the list view keyed by row position; an item URL that cannot be
		// parsed shows default_image instead.
		try {
			URL url = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.image_xian.setVisibility(View.GONE);
		holder.text_name.setText(infor.getName());
		// A blank price shows ￥0.0; any other value is shown as it is after the ￥ sign.
		holder.text_price.setText(isNull(infor.getPrice()) ? "￥0.0" : "￥"
				+ infor.getPrice());
		// Both the item's and the adapter's lat/lng must be numeric strings. Without a location
		// fix (or the item's position) the distance is left blank.
		if (isNull(lat) || isNull(lng) || isNull(infor.getLat()) || isNull(infor.getLng()))
			holder.text_distance.setText("");
		else {
		double lat0 = Double.parseDouble(infor.getLat());
		double lat1 = Double.parseDouble(lat);
		double lng0 = Double.parseDouble(infor.getLng());
		double lng1 = Double.parseDouble(lng);
		// The distance from GetDistance is turned into a string and parsed into a float before
		// transDistance formats it for display.
		float distances = Float.parseFloat(String.valueOf(BaseUtil
				.GetDistance(lat1, lng1, lat0, lng0).doubleValue()));
		holder.text_distance.setText(BaseUtil.transDistance(distances));
		}
		// The item is stored under kind_10 before the listener is attached, so a tap always opens
		// the item bound last to this recycled row.
		view.setTag(R.id.kind_10, infor);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsPersonListInfor i = (GoodsPersonListInfor) v
						.getTag(R.id.kind_10);
				Intent it = new Intent(mContext,
						GoodsPersonDetailInforActivity.class);
				it.putExtra("id", i.getId());
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * Each of the three header slots keeps its category under its own key, kind_0, kind_1 or
	 * kind_2. A tap opens PersonTypeActivity with that category's id and name, and any position
	 * other than 0 to 2 is ignored.
	 */
	private void setImageData(int position, TypeInfor type, ViewHolder0 holder) {
		switch (position) {
		case 0:
			holder.textView0.setText(type.getName());
			holder.layout0.setTag(R.id.kind_0, type);
			holder.layout0.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TypeInfor t = (TypeInfor) v.getTag(R.id.kind_0);
					Intent it = new Intent(mContext, PersonTypeActivity.class);
					it.putExtra("id", t.getId());
					it.putExtra("name", t.getName());
					mContext.startActivity(it);
				}
			});
			break;
		case 1:
			holder.textView1.setText(type.getName());
			holder.layout1.setTag(R.id.kind_1, type);
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TypeInfor t = (TypeInfor) v.getTag(R.id.kind_1);
					Intent it = new Intent(mContext, PersonTypeActivity.class);
					it.putExtra("id", t.getId());
					it.putExtra("name", t.getName());
					mContext.startActivity(it);
				}
			});
			break;
		case 2:
			holder.textView2.setText(type.getName());
			holder.layout2.setTag(R.id.kind_2, type);
			holder.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TypeInfor t = (TypeInfor) v.getTag(R.id.kind_2);
					Intent it = new Intent(mContext, PersonTypeActivity.class);
					it.putExtra("id", t.getId());
					it.putExtra("name", t.getName());
					mContext.startActivity(it);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the layout for the given row type and attaches a new holder under the key that
	 * getView checks before reusing a row.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_typeperson0, null);
			ViewHolder0 holder0 = new ViewHolder0();
			findview0(holder0, view);
			view.setTag(R.id.button_0, holder0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_typeperson1, null);
			ViewHolder1 holder = new ViewHolder1();
			findview1(holder, view);
			view.setTag(R.id.button_1, holder);
			break;
		default:
			break;
		}
		return view;
	}

	private void findview0(ViewHolder0 holder, View view) {
		holder.layout0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.textView0 = (TextView) view.findViewById(R.id.textview_0);
		holder.layout1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.textView1 = (TextView) view.findViewById(R.id.textview_1);
		holder.layout2 = (RelativeLayout) view.findViewById(R.id.layout_2);
		holder.textView2 = (TextView) view.findViewById(R.id.textview_2);
	}

	private void findview1(ViewHolder1 holder, View view) {
		holder.image_xian = (ImageView) view.findViewById(R.id.imageview_0);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.text_name = (TextView) view.findViewById(R.id.textview_0);
		holder.text_price = (TextView) view.findViewById(R.id.textview_1);
		holder.text_distance = (TextView) view.findViewById(R.id.textview_3);
	}

	private static class ViewHolder1 {
		ImageView imageView, image_xian;
		TextView text_name, text_price, text_distance;
	}

	private static class ViewHolder0 {
		RelativeLayout layout0, layout1, layout2;
		TextView textView0, textView1, textView2;
	}

}
