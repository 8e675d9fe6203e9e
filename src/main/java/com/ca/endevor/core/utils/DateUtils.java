/*
 * Date helpers that turn a Calendar or the current time into text, and copy a package's window
 * start string into SWT date and time widgets. The widget methods cut fixed character positions
 * out of getWindowStartDate(), so that string must follow the "yyyy-MM-dd HH:mm:ss" layout.
 */
package com.ca.endevor.core.utils;

import com.ca.endevor.model.PackageViewElement;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.widgets.DateTime;

/**
 * This class provides date operations 
 *
 */
public class DateUtils {
    
    /**
     * Not meant to be instantiated
     */
    private DateUtils() {
    }

    /**
     * Converts the given calendar to a string 
     */
    public static final String calendarToString(Calendar cal) {
        if (cal == null) {
            return "";
        }
        Date convertedDate = cal.getTime();
        // "SS" pads milliseconds to at least two digits, so 7 ms prints as "07" and 123 ms as
        // "123".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
        return sdf.format(convertedDate);
    }
    
    /**
     * Get formatted timestamp of now
     */
    public static String getTimestamp() {
        Date date = new Date();
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f..." with trailing zeros of the fraction
        // trimmed.
        Timestamp ts = new Timestamp(date.getTime());
        return ts.toString();
    }
    
    public static void updateDateWidget(DateTime dateWidget, PackageViewElement pkg) {
        // Characters 0-3 are the year, 5-6 the month and 8-9 the day; SWT months run from 0, so
        // "03" becomes 2.
        dateWidget.setDate(Integer.valueOf(pkg.getWindowStartDate().substring(0, 4)),
                Integer.valueOf(pkg.getWindowStartDate().substring(5, 7)) - 1,
                Integer.valueOf(pkg.getWindowStartDate().substring(8, 10)));
    }
    
    public static void updateTimeWidget(DateTime timeWidget, PackageViewElement pkg) {
        // Characters 11-12, 14-15 and 17-18 give the hours, minutes and seconds.
        timeWidget.setHours(Integer.valueOf(pkg.getWindowStartDate().substring(11, 13)));
        timeWidget.setMinutes(Integer.valueOf(pkg.getWindowStartDate().substring(14, 16)));
        timeWidget.setSeconds(Integer.valueOf(pkg.getWindowStartDate().substring(17, 19)));
    }

}
