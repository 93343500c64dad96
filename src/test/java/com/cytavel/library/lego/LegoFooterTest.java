package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.library.lego.support.LegoFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegoFooterTest {

    @Test
    public void footerShowsLoadingThenEndStates() {
        FrameLayout list = new FrameLayout(RuntimeEnvironment.getApplication());
        LegoFooter footer = new LegoFooter(list);
        View view = footer.getLegoFooterView();
        View progress = view.findViewById(R.id.pb_loading);
        TextView hint = view.findViewById(R.id.hint_view);

        footer.onLegoFooterLoading();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(list.getContext().getString(R.string.lego_loading), hint.getText().toString());

        footer.noMoreData();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(list.getContext().getString(R.string.lego_load_no_more), hint.getText().toString());

        footer.loadEnd();
        assertEquals(list.getContext().getString(R.string.lego_load_failed_enable_retry), hint.getText().toString());
    }
}
