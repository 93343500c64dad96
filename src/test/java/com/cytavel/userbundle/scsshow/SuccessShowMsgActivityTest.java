package com.cytavel.userbundle.scsshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The result page the deposit flows open (refund submitted, account checked): what it shows and
 * where its buttons lead.
 */
@RunWith(RobolectricTestRunner.class)
public class SuccessShowMsgActivityTest {

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
    }

    private SuccessShowMsgActivity open(SuccessShowInfo info, Intent successIntent) {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SuccessShowMsgActivity.startWithIntents(caller, info, null, successIntent, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SuccessShowMsgActivity.class.getName(), intent.getComponent().getClassName());
        butterknife.internal.ClickGuard.reset();
        return Robolectric.buildActivity(SuccessShowMsgActivity.class, intent).setup().get();
    }

    private static SuccessShowInfo refundInfo() {
        SuccessShowInfo info = new SuccessShowInfo();
        info.setTitle("退押成功");
        info.setSubTitle("申请提交成功");
        info.setMessage("押金将原路退回");
        info.setConfirmMsg("去开锁");
        info.setShowConfirm(true);
        return info;
    }

    @Test
    public void resultPageShowsTheInfoAndItsButtonOpensTheNextPage() {
        Intent next = new Intent(RuntimeEnvironment.getApplication(), Activity.class).putExtra("from", "refund");
        SuccessShowMsgActivity page = open(refundInfo(), next);
        assertEquals("退押成功", ((com.cytavel.bundlelibrary.business.view.TopBar) page.findViewById(R.id.top_bar)).getTitle().toString());
        assertEquals("申请提交成功", ((TextView) page.findViewById(R.id.sub_title_txt_view)).getText().toString());
        assertEquals("押金将原路退回", ((TextView) page.findViewById(R.id.message_txt_view)).getText().toString());
        TextView confirm = page.findViewById(R.id.confirm_txt_view);
        assertEquals("去开锁", confirm.getText().toString());
        assertEquals(View.VISIBLE, confirm.getVisibility());

        confirm.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("refund", started.getStringExtra("from"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutANextPageTheButtonLeavesAndAMissingInfoClosesThePage() {
        SuccessShowInfo info = refundInfo();
        info.setSubTitle(null);
        SuccessShowMsgActivity page = open(info, null);
        assertEquals(View.GONE, page.findViewById(R.id.sub_title_txt_view).getVisibility());
        page.findViewById(R.id.confirm_txt_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        Intent empty = new Intent(RuntimeEnvironment.getApplication(), SuccessShowMsgActivity.class);
        SuccessShowMsgActivity blank = Robolectric.buildActivity(SuccessShowMsgActivity.class, empty).setup().get();
        assertTrue(blank.isFinishing());
    }
}
