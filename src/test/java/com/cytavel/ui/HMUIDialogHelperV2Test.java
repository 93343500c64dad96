package com.cytavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.widget.HMUIButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUIDialogHelperV2Test {

    @Test
    public void builderWithButtonParamsShowsAndDismissesThroughTheTaggedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        IDialogContentProvider.ButtonParams ok = new IDialogContentProvider.ButtonParams();
        ok.setText("Go");
        ok.setStyle(1);
        ok.setOnClickListener(v -> clicks.add("go"));

        HMUIDialogHelperV2.Builder02 builder = new HMUIDialogHelperV2.Builder02(activity)
                .setTitle("Title").setMessage("Message");
        builder.addButton(ok);
        ProviderDialog dialog = builder.create();
        dialog.show();

        TextView message = dialog.findViewByTag(IDialogContentProvider.TAG_CONTENT_TEXT_VIEW);
        HMUIButton button = dialog.findViewByTag(IDialogContentProvider.TAG_BUTTON_1);
        assertEquals("Message", message.getText().toString());
        assertEquals("Go", button.getText().toString());
        assertSame(dialog, HMUIDialogHelperV2.findDialog(button));

        button.performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());

        dialog.show();
        HMUIDialogHelper.dismiss(button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topStatusDialogBuiltByBuilderX01HasACloseButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProviderDialog dialog = new HMUIDialogHelperV2.BuilderX01(activity)
                .setTitle("t").setMessage("m").setCancelable(true).build();
        dialog.show();
        assertTrue(dialog.findViewByTag(IDialogContentProvider.TAG_BUTTON_CLOSE) != null);
    }

    @Test
    public void imageTitleAndContentViewBuildersShowTheirContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProviderDialog titled = new HMUIDialogHelperV2.Builder03(activity)
                .setTitle("Titled").setImage(new ColorDrawable(Color.RED)).create();
        titled.show();
        TextView title = titled.findViewByTag(IDialogContentProvider.TAG_TITLE_TEXT_VIEW);
        assertEquals("Titled", title.getText().toString());

        ProviderDialog image = new HMUIDialogHelperV2.Builder10(activity)
                .setImage(new ColorDrawable(Color.BLUE)).create();
        image.show();
        assertTrue(image.findViewByTag(IDialogContentProvider.TAG_BUTTON_CLOSE) != null);

        TextView inner = new TextView(activity);
        ProviderDialog withView = new HMUIDialogHelperV2.ContentViewBuilder(activity)
                .setTitle("t").setContentView(inner).create();
        withView.show();
        assertTrue(inner.getParent() != null);
    }

    @Test
    public void aContentViewBuilderMakesASecondDialogWithTheSameView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView inner = new TextView(activity);
        HMUIDialogHelperV2.ContentViewBuilder builder = new HMUIDialogHelperV2.ContentViewBuilder(activity)
                .setTitle("t").setContentView(inner);
        builder.create();
        ProviderDialog second = builder.create();
        second.show();
        assertTrue(second.isShowing());
        assertTrue(inner.getParent() != null);
    }
}
