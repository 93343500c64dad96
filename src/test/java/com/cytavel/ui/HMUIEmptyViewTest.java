package com.cytavel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.ui.widget.HMUIButton2;
import com.cytavel.ui.widget.HMUIEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUIEmptyViewTest {

    @Test
    public void partStyleTakesTextFromAttributesAndSizesButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.contentText, "No orders")
                .addAttribute(R.attr.layoutType, "part")
                .build();
        HMUIEmptyView view = new HMUIEmptyView(activity, attrs);

        assertEquals("No orders", ((TextView) view.findViewById(R.id.tvContent)).getText().toString());
        view.setButtons(2, buttons -> {
            buttons.get(0).setText("Retry");
            return kotlin.Unit.INSTANCE;
        });
        LinearLayout row = view.findViewById(R.id.llButtons);
        assertEquals(2, row.getChildCount());
        HMUIButton2 first = (HMUIButton2) row.getChildAt(0);
        assertEquals("Retry", first.getText().toString());
        assertEquals(activity.getResources().getDimensionPixelSize(0x7f0701ed), first.getLayoutParams().height);
    }
}
