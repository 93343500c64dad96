package com.cytavel.vehicle.ui.richtextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cytavel.vehicle.ui.richtextview.b.FontWeightBadgeSpan;
import com.cytavel.vehicle.ui.richtextview.b.LinkClickSpan;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A rich text from its server description: each item is styled on its own (a colour falls back to
 * the default), a bordered item becomes a badge, and a link that asks for a callback hands the
 * item to the caller's click action.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextViewTest {

    private static RichTextDetail item(String text, String color) {
        RichTextDetail detail = new RichTextDetail();
        detail.setText(text);
        detail.setTextColor(color);
        return detail;
    }

    @Test
    public void itemsAreStyledOneByOneAndLinksCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RichTextDetail plain = item("Pay ", "");
        RichTextDetail red = item("12", "#FF0000");
        RichTextDetail badge = item("VIP", "#00FF00");
        badge.setNeedBorder(true);
        RichTextDetail link = item(" rules", "#0000FF");
        TextClickLink click = new TextClickLink();
        click.setNeedCallback(true);
        link.setTextClickLink(click);
        RichTextEntity entity = new RichTextEntity();
        entity.setDefaultTextColor("#333333");
        entity.setRichTextDetailList(Arrays.asList(plain, red, badge, link));
        String[] clicked = new String[1];

        RichTextView view = new RichTextView(activity, entity, 0, (id, clickItem) -> {
            clicked[0] = id;
            assertSame(click, clickItem);
            return kotlin.Unit.INSTANCE;
        });

        Spanned text = (Spanned) view.getText();
        assertEquals("Pay 12VIP rules", text.toString());
        ForegroundColorSpan[] pay = text.getSpans(0, 4, ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#333333"), pay[0].getForegroundColor());
        ForegroundColorSpan[] twelve = text.getSpans(4, 6, ForegroundColorSpan.class);
        assertEquals(Color.RED, twelve[0].getForegroundColor());
        assertEquals(1, text.getSpans(6, 9, FontWeightBadgeSpan.class).length);
        LinkClickSpan[] links = text.getSpans(9, 15, LinkClickSpan.class);
        assertEquals(1, links.length);

        links[0].onClick(view);
        assertEquals(" rules", clicked[0]);
    }
}
