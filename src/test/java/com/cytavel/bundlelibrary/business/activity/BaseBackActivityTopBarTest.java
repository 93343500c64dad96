package com.cytavel.bundlelibrary.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.bundlelibrary.business.view.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBackActivityTopBarTest {

    public static class Screen extends BaseBackActivity {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void getExtendValue() {
            TopBar bar = new TopBar(this);
            bar.setId(R.id.top_bar);
            setContentView(bar);
            super.getExtendValue();
        }
    }

    @Test
    public void topBarTakesTitleAndBackArrowFinishesScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.setTopBarTitle("Settings");
        assertEquals("Settings", ((TextView) screen.getTopBar().findViewById(R.id.title)).getText().toString());

        screen.getTopBar().findViewById(R.id.topBarLeftW).performClick();
        assertTrue(screen.isFinishing());
    }
}
