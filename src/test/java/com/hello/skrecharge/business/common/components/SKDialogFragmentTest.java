package com.hello.skrecharge.business.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.caltalor.hzk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SK dialog base: its layout bound through the subclass, one SK dialog shown at a time. */
@RunWith(RobolectricTestRunner.class)
public class SKDialogFragmentTest {

    public static class NoticeDialog extends SKDialogFragment {
        View content;

        @Override protected void bindTitle(TextView view) { view.setText("提示"); }
        @Override protected void bindMessage(TextView view) { view.setText("请先同意协议"); }
        @Override protected void bindFooter(TextView view) { view.setOnClickListener(v -> listener.onPrimaryClick()); }
        @Override protected void bindLayout(ConstraintLayout rootLayout) { }
        @Override protected void initContentView(View container, Bundle savedInstanceState) { content = container; }
        @Override protected void onDialogReady(Dialog dialog) { }
        @Override protected int getDialogHeight() { return WindowManager.LayoutParams.WRAP_CONTENT; }
        @Override protected int getDialogWidth() { return WindowManager.LayoutParams.MATCH_PARENT; }
    }

    @Test
    public void showsBoundContentAndReplacesAnOpenSkDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        NoticeDialog first = new NoticeDialog();
        first.show(fm, "first");
        shadowOf(Looper.getMainLooper()).idle();
        final int[] clicks = {0};
        NoticeDialog second = new NoticeDialog();
        second.setListener(new SKDialogFragment.SKDialogListener() {
            @Override public void onPrimaryClick() { clicks[0]++; }
            @Override public void onSecondaryClick() { }
            @Override public void onTertiaryClick() { }
        });
        second.show(fm, "second");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isAdded());
        assertTrue(second.getDialog().isShowing());
        assertEquals("提示", ((TextView) second.content.findViewById(R.id.title)).getText().toString());
        assertEquals("请先同意协议", ((TextView) second.content.findViewById(R.id.tipView)).getText().toString());
        second.content.findViewById(R.id.btnPrimary).performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void shownDialogKeepsTheWidthTheSubclassAsksFor() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NoticeDialog dialog = new NoticeDialog();
        dialog.show(activity.getSupportFragmentManager(), "notice");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getDialog().getWindow().getAttributes().width);
    }
}
