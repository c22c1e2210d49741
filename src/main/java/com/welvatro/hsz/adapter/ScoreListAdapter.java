/*
 * Shows a list of Score entries as rows of listitem_score, each with its content, a date and a
 * signed, colored amount, or shows one empty-state row when the list is null or empty. Rows are
 * recycled through a ViewHolder stored under R.id.TAG and have no click handling.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.Score;

import java.util.ArrayList;

public class ScoreListAdapter extends HemaAdapter {
    private ArrayList<Score> scores;

    public ScoreListAdapter(Context mContext, ArrayList<Score> scores) {
        super(mContext);
        this.scores = scores;
    }

    @Override
    public boolean isEmpty() {
        return scores == null || scores.size() == 0;
    }

    @Override
    public int getCount() {
        return (scores == null || scores.size() == 0) ? 1 : scores.size();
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
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_score, null);
            holder = new ViewHolder();
            findview(holder, convertView);
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        Score score = scores.get(position);
        holder.text_name.setText(score.getContent());
        // When isNull reports no regdate, the fixed error text is shown; otherwise only the first
        // ten characters are taken, so regdate must be at least ten characters long.
        holder.text_time.setText(isNull(score.getRegdate()) ? "未知错误" : score
                .getRegdate().subSequence(0, 10));
        double s = score.getAmount();
        // Negative amounts use the score_minus color and print their own minus sign, so -5.0 shows
        // "-5.0"; zero and positive amounts use score_plus with a "+" prefix, so 3.0 shows "+3.0"
        // and 0 shows "+0.0".
        if (s < 0) {
            holder.text_score.setTextColor(mContext.getResources().getColor(
                    R.color.score_minus));
            holder.text_score.setText(s + "");
        } else {
            holder.text_score.setTextColor(mContext.getResources().getColor(
                    R.color.score_plus));
            holder.text_score.setText("+" + s);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView text_name, text_time, text_score;
    }

    private void findview(ViewHolder holder, View view) {
        holder.text_name = (TextView) view.findViewById(R.id.textview);
        holder.text_time = (TextView) view.findViewById(R.id.textview_0);
        holder.text_score = (TextView) view.findViewById(R.id.textview_1);
    }

}
