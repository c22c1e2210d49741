/*
 * Renders a calendar cell as its day-of-month number above a second line of text chosen by the day
 * status.
 */
package com.welvatro.hsz.view.timesquare;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.Date;

public class SampleDecorator implements CalendarCellDecorator {
    @Override
    public void decorate(CalendarCellView cellView, Date date, String dayStatus) {
        String text1 = Integer.toString(date.getDate());
        String text2 = "";
        // Status "1" labels the day 入住 and "2" labels it 离开; any other status, including null,
        // leaves the second line empty.
        if ("1".equals(dayStatus)) {
            text2 = "入住";
        } else if ("2".equals(dayStatus)) {
            text2 = "离开";
        }
        SpannableString ss = new SpannableString(text1 + "\n" + text2);
        ss.setSpan(new RelativeSizeSpan(0.90f), 0, text1.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cellView.setText(ss);
    }
}
