package com.jalsalor.widgets.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats of the widget library.
 */
public final class TimestampFormatter {

    private TimestampFormatter() {
    }

    /**
     * @return a new format of date and time to the minute, such as 2024-05-31 14:07
     */
    public static DateFormat getShortFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }
}
