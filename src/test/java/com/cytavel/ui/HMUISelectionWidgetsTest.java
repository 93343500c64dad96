package com.cytavel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

import com.cytavel.ui.view.HMUIBadge;
import com.cytavel.ui.view.HMUICheckBox;
import com.cytavel.ui.view.HMUILabel;
import com.cytavel.ui.view.HMUISwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUISelectionWidgetsTest {

    @Test
    public void checkBoxClickChecksAndReportsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUICheckBox box = new HMUICheckBox(activity);
        List<Integer> states = new ArrayList<>();
        box.setOnCheckedChangedListener(states::add);
        box.performClick();
        assertEquals(Arrays.asList(1), states);
        assertEquals(3, box.getChildCount());
    }

    @Test
    public void loadingSwitchWaitsInLoadingUntilOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUISwitch sw = new HMUISwitch(activity).setModel(HMUISwitch.LOADING_MODEL);
        List<Integer> states = new ArrayList<>();
        sw.setOnSwitchCheckedChangedListener(states::add);
        sw.getChildAt(1).performClick();
        assertEquals(Arrays.asList(HMUISwitch.STATUS_LOADING), states);
        sw.switchOpenStatus();
        assertEquals(HMUISwitch.STATUS_OPEN, (int) states.get(states.size() - 1));
    }

    @Test
    public void labelAndBadgeBuildInCodeWithTheirDefaultStyles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUILabel label = new HMUILabel(activity);
        label.setText("New");
        label.setColorStyle(2);
        HMUIBadge badge = new HMUIBadge(activity);
        badge.setBadgeText("9");
        assertEquals("9", badge.getText().toString());
    }

    @Test
    public void aLabelBuiltInCodeTakesTheColorsOfAStyleSetLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUILabel label = new HMUILabel(activity);
        label.setColorStyle(2);
        assertEquals(activity.getColor(2131100364),
                ((GradientDrawable) label.getBackground()).getColor().getDefaultColor());
        assertEquals(activity.getColor(2131100381), label.getCurrentTextColor());
    }

    @Test
    public void anOpenedSwitchKeepsItsKnobOpenThroughALayoutPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUISwitch sw = new HMUISwitch(activity);
        activity.setContentView(sw);
        sw.getChildAt(1).performClick();
        sw.layout(0, 0, sw.getWidth(), sw.getHeight() + 1);
        assertEquals(HMUISwitch.dp2px(activity, 21), sw.getChildAt(1).getLeft());
    }

    @Test
    public void aBadgeTakesAnItalicTextStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUIBadge badge = new HMUIBadge(activity);
        badge.setTextStyle(Typeface.ITALIC);
        assertEquals(Typeface.ITALIC, badge.getTypeface().getStyle());
    }
}
