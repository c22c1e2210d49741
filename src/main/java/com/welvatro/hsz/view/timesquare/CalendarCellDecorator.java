/*
 * Hook for customizing a calendar cell from its date and day status.
 */
package com.welvatro.hsz.view.timesquare;

import java.util.Date;

public interface CalendarCellDecorator {
    void decorate(CalendarCellView calendarCellView, Date date, String dayStatus);
}
