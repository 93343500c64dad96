package com.cytavel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.ui.view.HMUITopBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUITopBarTest {

    @Test
    public void attributesSetTitleRightTextAndSplitAndBackClickReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hmui_topbar_title, "Wallet")
                .addAttribute(R.attr.hmui_topbar_rightText, "Help")
                .addAttribute(R.attr.hmui_topbar_bottomSplit, "true")
                .build();
        HMUITopBar bar = new HMUITopBar(activity, attrs);
        List<String> clicks = new ArrayList<>();
        bar.setOnLeftClickListener(() -> clicks.add("back"));

        assertEquals("Wallet", ((TextView) bar.findViewById(R.id.tittle_tv)).getText().toString());
        TextView right = bar.findViewById(R.id.right_tv);
        assertEquals("Help", right.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.bottom_line_view).getVisibility());
        bar.findViewById(R.id.back_iv).performClick();
        bar.findViewById(R.id.back_iv).performClick();
        assertEquals(1, clicks.size());
    }
}
