package com.hello.skrecharge.business.common.init;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pushed link keeps its source for the homepage config request and asks for an SK login first. */
@RunWith(RobolectricTestRunner.class)
public class SKSourceProviderTest {

    @Test
    public void linkSourceIsKeptAndLoginIsAskedFor() {
        final int[] loginAsked = {0};
        SKSourceProvider.Callback callback = () -> loginAsked[0]++;

        SKSourceProvider.INSTANCE.dispatchScheme("app://sk/recharge?source=push_summer", callback);
        assertEquals("push_summer", SKSourceProvider.INSTANCE.getSource());
        assertEquals(1, loginAsked[0]);

        SKSourceProvider.INSTANCE.dispatchScheme("app://sk/recharge", callback);
        assertEquals("push_summer", SKSourceProvider.INSTANCE.getSource());
        assertEquals(2, loginAsked[0]);
    }
}
