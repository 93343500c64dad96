package com.cytavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.ui.app.dialog.HMUIShareDialog;
import com.cytavel.ui.model.entity.ShareType;
import com.cytavel.ui.view.HMUINoticeBar;
import com.cytavel.ui.widget.HMUISearchBar;
import com.cytavel.ui.widget.HMUIShareView;
import com.cytavel.ui.widget.HMUIStateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMUIStateShareNoticeTest {

    @Test
    public void stateViewHidesTheButtonRowWithoutButtonTextsAndCallsTheFillListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUIStateView view = new HMUIStateView(activity);
        assertEquals(View.GONE, view.findViewById(R.id.layout_btn).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.titleTv).getVisibility());

        List<String> clicks = new ArrayList<>();
        view.setTitleText("No orders");
        view.setFillBtnText("Retry");
        view.setOnFillBtnClickListener(() -> clicks.add("fill"));
        view.findViewById(R.id.fillBtn).performClick();
        assertEquals("No orders", ((TextView) view.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(Arrays.asList("fill"), clicks);
    }

    @Test
    public void noticeBarShowsTheActionSlotOnceItHasText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUINoticeBar bar = new HMUINoticeBar(activity);
        assertEquals(View.GONE, bar.findViewById(R.id.layout_right_img).getVisibility());
        bar.setContentText("Notice");
        bar.setRightActionText("Open");
        assertEquals(View.VISIBLE, bar.findViewById(R.id.layout_right_img).getVisibility());
        assertEquals("Notice", ((TextView) bar.findViewById(R.id.text_content)).getText().toString());
    }

    @Test
    public void shareSheetReportsThePickedTypeAndCancelDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ShareType> picked = new ArrayList<>();
        List<String> cancels = new ArrayList<>();
        HMUIShareDialog dialog = new HMUIShareDialog.Builder(activity)
                .withShareListener((view, shareType) -> picked.add(shareType))
                .withClickListener(() -> cancels.add("cancel"))
                .create(new ArrayList<>(Arrays.asList(ShareType.WECHAT, ShareType.WECHAT_MOMENT)));
        dialog.show();

        HMUIShareView shareView = dialog.findViewById(R.id.shareView);
        ViewGroup row = (ViewGroup) shareView.getChildAt(0);
        row.getChildAt(1).performClick();
        assertEquals(Arrays.asList(ShareType.WECHAT_MOMENT), picked);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cancel_btn).performClick();
        assertEquals(1, cancels.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchBarSearchesTheHintWhenNothingIsTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUISearchBar bar = new HMUISearchBar(activity);
        activity.setContentView(bar);
        List<String> searched = new ArrayList<>();
        bar.setOnSearchClickListener(searched::add);
        bar.setSearchHint("Nearby stations");
        EditText input = bar.findViewById(R.id.search_bar_et_content);

        input.requestFocus();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_bar_tv_cancel).getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.setText("metro");
        assertEquals(View.VISIBLE, bar.findViewById(R.id.search_bar_rl_cancel).getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Nearby stations", "metro"), searched);
    }

    @Test
    public void noticeBarAppliesANewShadowRadius() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HMUINoticeBar bar = new HMUINoticeBar(activity);
        bar.setShadowRadius(8f);
        assertEquals(8f, bar.findViewById(R.id.layout_shadow).getElevation(), 0.001f);
    }
}
