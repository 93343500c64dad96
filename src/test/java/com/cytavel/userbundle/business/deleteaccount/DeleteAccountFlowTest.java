package com.cytavel.userbundle.business.deleteaccount;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity;
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity;

import java.util.Map;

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
 * Deleting the signed-in account: the rules page (route /user_list/delete_account_rule), its
 * pre-check, the blocking reasons, the SMS code page and the deletion, against a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountFlowTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        butterknife.internal.ClickGuard.reset();
        StartupTasks.await();
        gateway.start();
        LocalGateway.signIn();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private DeleteAccountRuleActivity openRules() throws Exception {
        answers.put("user.configs.apollo", "{\"code\":0,\"data\":{\"configs\":{\"userLogoffHint\":\"注销后数据不可恢复\"}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openPath(from, "/user_list/delete_account_rule");
        ShadowLooper.idleMainLooper();
        Intent rules = shadowOf(from).getNextStartedActivity();
        assertEquals(DeleteAccountRuleActivity.class.getName(), rules.getComponent().getClassName());
        DeleteAccountRuleActivity page = Robolectric.buildActivity(DeleteAccountRuleActivity.class, rules).setup().get();
        TextView hint = page.findViewById(R.id.tv_delete_account_hupo);
        waitFor(() -> "注销后数据不可恢复".contentEquals(hint.getText()));
        assertEquals("注销后数据不可恢复", hint.getText().toString());
        return page;
    }

    @Test
    public void passedCheckOpensTheCodePageWhichDeletesTheAccount() throws Exception {
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"ok\":true}}");
        answers.put("user.account.deleteCheck", "{\"code\":0,\"data\":{\"verifyCode\":\"v-1\"}}");
        openRules().findViewById(R.id.btn_delete_account_accept).performClick();
        Intent check = nextStarted();
        assertTrue(received.get("user.account.deleteCheckInit").getBoolean("init"));
        assertEquals(DeleteAccountActivity.class.getName(), check.getComponent().getClassName());

        DeleteAccountActivity page = Robolectric.buildActivity(DeleteAccountActivity.class, check).setup().get();
        EditText mobile = page.findViewById(R.id.mobile_edt);
        assertEquals("13812345678", mobile.getText().toString());
        assertFalse(mobile.isEnabled());
        page.findViewById(R.id.code_txt).performClick();
        waitFor(() -> "59s".contentEquals(((TextView) page.findViewById(R.id.code_txt)).getText()));
        assertEquals("3", received.get("user.account.sendCodeV2").getString("scene"));

        ((EditText) page.findViewById(R.id.code_edt)).setText("1234");
        page.findViewById(R.id.submit_txt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        assertEquals("1234", received.get("user.account.deleteCheck").getString("code"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();

        Intent done = nextStarted();
        assertEquals(DeleteAccountSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("v-1", received.get("user.account.delete").getString("verifyCode"));
        assertEquals(null, AccountManager.getInstance().getAccountInfo().getToken());
    }

    @Test
    public void blockedCheckListsTheReasons() throws Exception {
        answers.put("user.account.deleteCheckInit", "{\"code\":3002,\"msg\":\"无法注销\",\"data\":{\"interceptList\":"
                + "[{\"code\":3002,\"msg\":\"有未完成的订单\",\"redirectUrl\":\"https://m.example/order\"},{\"code\":3004,\"msg\":\"钱包有余额\"}]}}");
        openRules().findViewById(R.id.btn_delete_account_accept).performClick();
        Intent failure = nextStarted();
        assertEquals(DeleteAccountFailureActivity.class.getName(), failure.getComponent().getClassName());

        DeleteAccountFailureActivity page = Robolectric.buildActivity(DeleteAccountFailureActivity.class, failure).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hll_tv_delete_account_error_title);
        assertEquals("有未完成的订单", title.getText().toString());
    }

    @Test
    public void choosingTheUserAccountOfANonDriverOpensTheRules() throws Exception {
        answers.put("user.account.deleteSelectCheck", "{\"code\":0,\"data\":{\"result\":false}}");
        DeleteAccountSelectActivity page = Robolectric.buildActivity(DeleteAccountSelectActivity.class).setup().get();
        page.findViewById(R.id.iv_delete_account_user_item_logo).performClick();
        Intent rules = nextStarted();
        assertEquals(DeleteAccountRuleActivity.class.getName(), rules.getComponent().getClassName());
    }
}
