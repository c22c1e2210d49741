/*
 * A plain TextView for one calendar day. Both constructors only pass through to TextView and add
 * no behaviour.
 */
package com.welvatro.hsz.view.timesquare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 日历中的一天；内容由CalendarCellDecorator设置
 */
public class CalendarCellView extends TextView {

	public CalendarCellView(Context context) {
		super(context);
	}

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
