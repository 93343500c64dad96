package com.cytavel.userbundle.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date helpers of the user bundle. */
@RunWith(RobolectricTestRunner.class)
public class DateExtTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void secondsAreFormattedAsTheirDate() {
        assertEquals("2023-11-14 22:13:20", DateExtKtKt.formatSecondsToDate("1700000000", null));
        assertEquals("2023-11-14", DateExtKtKt.formatSecondsToDate("1700000000", "yyyy-MM-dd"));
    }
}
