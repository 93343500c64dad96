package com.cytavel.userbundle.business.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deposit.accountnumber.AccountNumberActivity;
import com.cytavel.userbundle.business.deposit.refund.RefundActivity;
import com.cytavel.userbundle.business.deposit.refundexplain.RefundExplainActivity;
import com.cytavel.userbundle.business.deposit.view.CheckListView;
import com.cytavel.userbundle.business.deposit.view.SingleChoiceRadioCheckBox;
import com.cytavel.userbundle.business.refunddeposit.JumpRefundDepositActivity;
import com.cytavel.userbundle.business.zmmyguide.GuideZmmyActivity;


import butterknife.internal.ClickGuard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The deposit refund: the Zhima state picks the page, the reasons are sent, a failed refund goes to a manual one. */
@RunWith(RobolectricTestRunner.class)
public class DepositRefundTest {

    private final LocalGateway gateway = new LocalGateway();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-d");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        gateway.shutdown();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void noZhimaScoreExplainsThenSendsTheReasonsAndAFailedRefundAsksTheAccount() throws Exception {
        gateway.answers.put("user.refund.zmxyInfo", "{\"code\":0,\"data\":{\"zmxyScore\":0,\"cardType\":1,"
                + "\"cardEndDate\":\"2027-01-31\",\"refundText\":\"押金99元将原路退回\"}}");
        JumpRefundDepositActivity jump = open(JumpRefundDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JumpRefundDepositActivity.class));
        LocalGateway.waitFor(jump::isFinishing);
        assertTrue(gateway.received.containsKey("user.refund.zmxyInfo"));

        RefundExplainActivity explain = open(RefundExplainActivity.class, next(jump, RefundExplainActivity.class));
        assertEquals("押金99元将原路退回", ((TextView) explain.findViewById(R.id.refund_text)).getText().toString());
        assertEquals(View.VISIBLE, explain.findViewById(R.id.layout_card_info).getVisibility());
        assertEquals("退押金后，您的月卡权益将失效", ((TextView) explain.findViewById(R.id.card_invalid_tv)).getText().toString());
        assertTrue(((TextView) explain.findViewById(R.id.card_info_tv)).getText().toString().contains("2027-01-31"));
        ClickGuard.reset();
        explain.findViewById(R.id.deposit_return_tv).performClick();
        assertTrue(explain.isFinishing());

        RefundActivity refund = open(RefundActivity.class, next(explain, RefundActivity.class));
        assertEquals(View.VISIBLE, refund.findViewById(R.id.layout_footer_deposit).getVisibility());
        assertEquals(View.GONE, refund.findViewById(R.id.layout_footer_balance).getVisibility());
        ListView reasons = refund.findViewById(R.id.checkListView);
        assertEquals(4, reasons.getAdapter().getCount());
        View row = reasons.getAdapter().getView(1, null, reasons);
        assertEquals("车辆故障多", ((TextView) row.findViewById(R.id.item_check_title)).getText().toString());
        row.performClick();

        gateway.answers.put("user.deposit.refund", "{\"code\":0,\"data\":{\"result\":false}}");
        ClickGuard.reset();
        refund.findViewById(R.id.deposit_return_tv).performClick();
        LocalGateway.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        assertEquals("[\"车辆故障多\"]", gateway.received.get("user.deposit.refund").getJSONArray("reasonDesc").toString());

        // The refund could not go back the way it came: "yes" asks the account for a manual refund.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent accountIntent = shadowOf(refund).getNextStartedActivityForResult().intent;
        assertEquals(AccountNumberActivity.class.getName(), accountIntent.getComponent().getClassName());
        assertEquals("车辆故障多", accountIntent.getStringArrayListExtra("reasonDesc").get(0));
    }

    @Test
    public void aRefundTheServerBlocksIsExplainedByItsDialogAlone() throws Exception {
        gateway.answers.put("user.deposit.refund", "{\"code\":406,\"msg\":\"您有未完成的行程\"}");
        RefundActivity refund = open(RefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class).putExtra("price", "99"));
        ListView reasons = refund.findViewById(R.id.checkListView);
        reasons.getAdapter().getView(1, null, reasons).performClick();

        ClickGuard.reset();
        refund.findViewById(R.id.deposit_return_tv).performClick();
        LocalGateway.waitFor(() -> ShadowDialog.getLatestDialog() instanceof EasyBikeDialog);

        assertTrue(gateway.received.containsKey("user.deposit.refund"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the blocking dialog tells the reason; no toast repeats it
        assertNull(LocalGateway.toastText());
    }

    @Test
    public void theOtherReasonTypedInARowBoundCheckedIsKept() throws Exception {
        RefundActivity refund = open(RefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class).putExtra("price", "99"));
        CheckListView reasons = refund.findViewById(R.id.checkListView);
        reasons.getAdapter().getView(3, null, reasons).performClick();
        // a fresh holder bound to the checked "other" row, as after scrolling
        View row = reasons.getAdapter().getView(3, null, reasons);
        ((TextView) row.findViewById(R.id.item_check_edt)).setText("太远");
        assertEquals("其他(太远)", reasons.getResultList().get(4));
    }

    @Test
    public void aRadioBoxInflatedCheckedShowsTheSelectedBackground() throws Exception {
        RefundActivity refund = open(RefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class).putExtra("price", "99"));
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build();
        SingleChoiceRadioCheckBox box = new SingleChoiceRadioCheckBox(refund, attrs);
        assertTrue(box.isChecked());
        assertEquals(R.drawable.deposit_bg_shape_cb_checked_radio_select, shadowOf(box.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aZhimaScoreOffersTheFreeDepositAndAFailedQueryOnlyCloses() throws Exception {
        gateway.answers.put("user.refund.zmxyInfo", "{\"code\":0,\"data\":{\"zmxyScore\":650,\"cardType\":0}}");
        JumpRefundDepositActivity jump = open(JumpRefundDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JumpRefundDepositActivity.class));
        LocalGateway.waitFor(jump::isFinishing);
        GuideZmmyActivity guide = open(GuideZmmyActivity.class, next(jump, GuideZmmyActivity.class));
        assertEquals("芝麻分650分，可申请免押金", ((TextView) guide.findViewById(R.id.apply_zmmy)).getText().toString());
        // Going on with the refund shows the explanation with the same answer.
        ClickGuard.reset();
        guide.findViewById(R.id.continue_deposit).performClick();
        assertTrue(guide.isFinishing());
        next(guide, RefundExplainActivity.class);

        gateway.answers.put("user.refund.zmxyInfo", "{\"code\":3001,\"msg\":\"系统繁忙\"}");
        JumpRefundDepositActivity failed = open(JumpRefundDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JumpRefundDepositActivity.class));
        LocalGateway.waitFor(failed::isFinishing);
        assertTrue(failed.isFinishing());
        assertEquals(null, shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void theManualRefundNeedsNameAndAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountNumberActivity.class);
        AccountNumberActivity page = open(AccountNumberActivity.class, intent);
        ClickGuard.reset();
        page.findViewById(R.id.account_submit).performClick();
        assertEquals("请输入账户姓名", LocalGateway.toastText());
        ((TextView) page.findViewById(R.id.account_name_edt)).setText("张三");
        ClickGuard.reset();
        page.findViewById(R.id.account_submit).performClick();
        assertEquals("请输入退款账号", LocalGateway.toastText());
        assertTrue(gateway.received.isEmpty());
    }
}
