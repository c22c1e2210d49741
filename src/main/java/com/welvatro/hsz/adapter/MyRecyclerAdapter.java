/*
 * Feeds a RecyclerView of category names, with a check mark on the checked ones, for either
 * CouponListActivity or ScoreShopActivity. Each constructor fills only its own activity field.
 * Every method tests those fields with instanceof, which is false for null, so the field left
 * unset never routes anything. Tapping a name calls operate(position) on whichever activity built
 * the adapter.
 */
package com.welvatro.hsz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.CouponListActivity;
import com.welvatro.hsz.activity.ScoreShopActivity;
import com.welvatro.hsz.module.TypeInfor;

import java.util.ArrayList;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {

    /**
     * Category list as passed in; each entry's isChecked flag decides whether its check mark
     * shows.
     */
    private ArrayList<TypeInfor> types;
    private CouponListActivity mContext;
    private ScoreShopActivity mContext1;

    public MyRecyclerAdapter(CouponListActivity mContext, ArrayList<TypeInfor> types) {
        this.types = types;
        this.mContext = mContext;
    }
    public MyRecyclerAdapter(ScoreShopActivity mContext, ArrayList<TypeInfor> types) {
        this.types = types;
        this.mContext1 = mContext;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so no rows are created or bound.
        if (types == null || types.size() == 0) {
            return 0;
        } else {
            return types.size();
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(types.get(position).getName());
        // Only one branch can run: the CouponListActivity field is tested first, and the
        // ScoreShopActivity field only when the first is null.
        if(mContext instanceof  CouponListActivity){
            if (types.get(position).isChecked()) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }
        else if(mContext1 instanceof ScoreShopActivity){
            if (types.get(position).isChecked()) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }
        // position is captured as final at bind time, so the callback passes the index this holder
        // had when it was last bound.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof CouponListActivity) {
                    mContext.operate(position);
                } else if (mContext1 instanceof ScoreShopActivity) {
                    mContext1.operate(position);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // item_category is inflated with the context of whichever activity was given; the layout
        // is the same for both.
        if (mContext instanceof CouponListActivity) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
        } else if (mContext1 instanceof ScoreShopActivity) {
            view = LayoutInflater.from(mContext1).inflate(R.layout.item_category, null);
        }

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Looks up the name text and the check-mark image once for each created view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);
        }
    }
}
