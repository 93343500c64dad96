package com.cytavel.userbundle.business.balancedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.router.Router;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity;
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The balance page (/balance/detail) and the balance withdrawal it opens, answered by a local
 * gateway: amounts, the withdraw checks, submitting and the success page.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceWithdrawalTest {

    private static final String ACCOUNTS = "{\"code\":0,\"data\":{\"bindingBankCardSwitch\":true,\"payAccountList\":[{\"name\":\"张三\","
            + "\"account\":\"138****0000\",\"unencryptedAccount\":\"13800000000\",\"guid\":\"acc-1\",\"bindingCardType\":\"ALIPAY\"}]}}";

    private final LocalGateway gateway = new LocalGateway();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-w");
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    private static String latestToastText() {
        ShadowLooper.idleMainLooper();
        return LocalGateway.toastText();
    }

    private static ProviderDialog shownDialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProviderDialog && dialog.isShowing()) {
                return (ProviderDialog) dialog;
            }
        }
        return null;
    }

    private BalanceDetailActivity openBalancePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/balance/detail");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BalanceDetailActivity.class.getName(), intent.getComponent().getClassName());
        BalanceDetailActivity page = Robolectric.buildActivity(BalanceDetailActivity.class, intent).setup().get();
        TextView balance = page.findViewById(R.id.mybalance_number_txt);
        LocalGateway.waitFor(() -> "30.00".contentEquals(balance.getText()));
        return page;
    }

    private UserWithdrawalActivity openWithdrawal(String certificateType) throws Exception {
        Bundle extras = new Bundle();
        extras.putString(UserWithdrawalActivity.EXTRA_OPEN_WITHDRAW_TYPE, "2");
        extras.putString(UserWithdrawalActivity.EXTRA_WITHDRAW_DATA_JSON,
                "{\"maxAmount\":\"20.00\",\"giveAmount\":\"0\",\"certificateType\":\"" + certificateType + "\",\"firstSixOfIdCard\":\"110101\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWithdrawalActivity.class).putExtras(extras);
        UserWithdrawalActivity page = Robolectric.buildActivity(UserWithdrawalActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.tvAccountName);
        LocalGateway.waitFor(() -> "张三".contentEquals(name.getText()));
        return page;
    }

    @Test
    public void balancePageWithdrawsToTheBoundAccountAndShowsTheSuccessPage() throws Exception {
        gateway.answers.put("user.account.getBalanceDetail", "{\"code\":0,\"data\":{\"accountBalance\":\"30.00\",\"chargeAmount\":\"20.00\","
                + "\"giveAmount\":\"10.00\",\"showWithdraw\":true}}");
        gateway.answers.put("user.account.withdrawDetail.new", "{\"code\":0,\"data\":{\"maxAmount\":\"20.00\",\"giveAmount\":\"10.00\"}}");
        gateway.answers.put("user.account.checkAuthentication", "{\"code\":0,\"data\":{\"authenticationFlag\":true,\"certificateType\":\"1\"}}");
        gateway.answers.put("com.alphapay.withdraw.getBindAccountChannelList", ACCOUNTS);
        BalanceDetailActivity balancePage = openBalancePage();
        assertEquals("20.00", ((TextView) balancePage.findViewById(R.id.mybalance_top_up)).getText().toString());
        assertEquals("10.00", ((TextView) balancePage.findViewById(R.id.mybalance_topup_money)).getText().toString());
        View withdraw = balancePage.findViewById(R.id.myb2_balance_detail_cash_btn);
        assertTrue(withdraw.isEnabled());

        withdraw.performClick();
        LocalGateway.waitFor(() -> shadowOf(balancePage).peekNextStartedActivity() != null);
        Intent next = shadowOf(balancePage).getNextStartedActivity();
        assertEquals(UserWithdrawalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra(UserWithdrawalActivity.EXTRA_OPEN_WITHDRAW_TYPE));

        UserWithdrawalActivity page = Robolectric.buildActivity(UserWithdrawalActivity.class, next).setup().get();
        TextView name = page.findViewById(R.id.tvAccountName);
        LocalGateway.waitFor(() -> "张三".contentEquals(name.getText()));
        assertEquals("余额提现", ((TextView) page.findViewById(R.id.tittle_tv)).getText().toString());
        assertEquals("赠送金额10.00元不可提现", ((TextView) page.findViewById(R.id.tvAmountTips)).getText().toString());

        ((EditText) page.findViewById(R.id.addAmountET)).setText("12.5");
        page.findViewById(R.id.tvCommit).performClick();
        ProviderDialog confirm = shownDialog();
        assertNotNull(confirm);
        confirm.findViewByTag(IDialogContentProvider.TAG_BUTTON_2).performClick();
        LocalGateway.waitFor(page::isFinishing);

        JSONObject submit = gateway.received.get("user.account.withdraw");
        assertEquals(12.5, submit.getDouble("amount"), 0.001);
        assertEquals("13800000000", submit.getString("aliPayAccount"));
        assertEquals("acc-1", submit.getString("aliPayAccountId"));
        assertEquals(CommitSuccessActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountFieldTakesMoneyAmountsAndTheLimitsAreChecked() throws Exception {
        gateway.answers.put("com.alphapay.withdraw.getBindAccountChannelList", ACCOUNTS);
        UserWithdrawalActivity page = openWithdrawal("1");
        EditText amount = page.findViewById(R.id.addAmountET);
        for (char c : "00.5.67".toCharArray()) {
            amount.getText().append(String.valueOf(c));
        }
        assertEquals("0.56", amount.getText().toString());
        amount.setText("");
        amount.getText().append(".");
        assertEquals("0.", amount.getText().toString());

        amount.setText("25");
        TextView tag = page.findViewById(R.id.tvWithdrawTag);
        assertEquals("输入金额超过可提现金额20.00元", tag.getText().toString());
        page.findViewById(R.id.tvCommit).performClick();
        assertEquals("提现金额超过可提现金额", latestToastText());

        Thread.sleep(600);
        amount.setText("0.05");
        assertEquals("提现金额不能少于0.1元", tag.getText().toString());
        page.findViewById(R.id.tvCommit).performClick();
        assertEquals("提现金额不能少于0.1元", latestToastText());
        assertNull(shownDialog());
        assertNull(gateway.received.get("user.account.withdraw"));
    }

    @Test
    public void anUnconfirmedIdNumberKeepsTheWithdrawalBack() throws Exception {
        gateway.answers.put("com.alphapay.withdraw.getBindAccountChannelList", ACCOUNTS);
        gateway.answers.put("com.alphapay.withdraw.verifyUserInfo", "{\"code\":0,\"data\":{\"verifyResult\":false,\"errorMsg\":\"证件号不正确\"}}");
        UserWithdrawalActivity page = openWithdrawal("2");
        ((EditText) page.findViewById(R.id.addAmountET)).setText("10");
        page.findViewById(R.id.tvCommit).performClick();

        android.app.Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals("110101", ((TextView) verify.findViewById(R.id.tvFirstSixTips)).getText().toString());
        ((EditText) verify.findViewById(R.id.etIdNumber)).setText("199001011234");
        verify.findViewById(R.id.textConfirmBtn).performClick();
        TextView error = verify.findViewById(R.id.tvErrorText);
        LocalGateway.waitFor(() -> "证件号不正确".contentEquals(error.getText()));
        assertEquals("110101199001011234", gateway.received.get("com.alphapay.withdraw.verifyUserInfo").getString("data"));
        assertTrue(verify.isShowing());
        assertNull(shownDialog());
        assertNull(gateway.received.get("user.account.withdraw"));
    }

    @Test
    public void aBlockingNoticeFromTheServerKeepsTheUserOnTheBalancePage() throws Exception {
        gateway.answers.put("user.account.getBalanceDetail", "{\"code\":0,\"data\":{\"accountBalance\":\"30.00\",\"chargeAmount\":\"20.00\","
                + "\"giveAmount\":\"10.00\",\"showWithdraw\":true}}");
        gateway.answers.put("user.account.withdrawDetail.new", "{\"code\":0,\"data\":{\"maxAmount\":\"20.00\",\"subCode\":\"626\",\"subMessage\":\"提现通道维护中\"}}");
        BalanceDetailActivity page = openBalancePage();

        page.findViewById(R.id.myb2_balance_detail_cash_btn).performClick();
        LocalGateway.waitFor(() -> shownDialog() != null);
        ProviderDialog notice = shownDialog();
        assertNotNull(notice);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(gateway.received.get("user.account.checkAuthentication"));
    }

    @Test
    public void anAuthenticationAnswerWithNoBodyEndsTheLoadingAndReportsAFailure() throws Exception {
        gateway.answers.put("user.account.checkAuthentication", "{\"code\":0}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ErrorView view = new ErrorView() {
            @Override
            public void showLoading() {
                events.add("loading");
            }

            @Override
            public void hideLoading() {
                events.add("loaded");
            }
        };

        AuthenticationChecker.checkAuthentication(activity, view, false, new AuthenticationChecker.AuthCallback() {
            @Override
            public void onCheckPassed(CheckAuthenticationEntity entity) {
                events.add("passed");
            }

            @Override
            public void onCheckFailed(int code, String message) {
                events.add("failed");
            }
        });
        LocalGateway.waitFor(() -> events.size() > 2);

        assertEquals(List.of("loading", "loaded", "failed"), events);
    }
}
