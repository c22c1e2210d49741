/*
 * Binds a list of TypeInfor entries into a RecyclerView, one text row each. Checked entries are
 * drawn in status_yellow and the rest in word_black1. Tapping a row hands that row's position to
 * the owning TypeHouseKeepingActivity's operate method. The list and the activity are held by
 * reference from the constructor, and the checked flags are read from the list on every bind.
 */
package com.welvatro.hsz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.TypeHouseKeepingActivity;
import com.welvatro.hsz.module.TypeInfor;

import java.util.ArrayList;

public class MyRecyclerAdapter1 extends RecyclerView.Adapter<MyRecyclerAdapter1.MyViewHolder> {
    private ArrayList<TypeInfor> types;
    private TypeHouseKeepingActivity mContext2;
    public MyRecyclerAdapter1(TypeHouseKeepingActivity mContext, ArrayList<TypeInfor> types) {
        this.types = types;
        mContext2 = mContext;
    }




    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so a null list is never dereferenced here.
        // Otherwise the count is the list size.
        return types == null || types.size() == 0 ? 0 : types.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(types.get(position).getName());
        // Both branches set a color, so a recycled holder never keeps the color of the row it
        // showed before.
        if(types.get(position).isChecked()){
            holder.textView.setTextColor(mContext2.getResources().getColor(R.color.status_yellow));
        }else{
            holder.textView.setTextColor(mContext2.getResources().getColor(R.color.word_black1));

        }
        // The bound position is stored as a tag and read back in onClick, so the click reports the
        // row this view was last bound to.
        holder.textView.setTag(R.id.button, position);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag(R.id.button);
                mContext2.operate(pos);
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item layout's root layout parameters are not
        // applied.
        View view = LayoutInflater.from(mContext2).inflate(R.layout.item_category1, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
        }
    }
}
