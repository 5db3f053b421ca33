/*
 * Checks that StringUtils.getDate turns a millisecond timestamp, passed as text, into local
 * "yyyy-MM-dd HH:mm" with a 24-hour clock.
 */
package com.galriren.ingamelibrary.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void dateOfAnAfternoonTimeShowsTheHourOfTheDay() {
        Calendar time = Calendar.getInstance();
        // Calendar months count from zero, and seconds stay from now, which the minute-level
        // format drops.
        time.set(2024, Calendar.MARCH, 5, 14, 30);

        assertEquals("2024-03-05 14:30", StringUtils.getDate(String.valueOf(time.getTimeInMillis())));
    }
}
