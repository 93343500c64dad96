package com.cytavel.userbundle.business.account;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.account.add.ali.UserAddAliAccountActivity;
import com.cytavel.userbundle.business.account.add.bank.UserAddBankAccountActivity;
import com.cytavel.userbundle.business.account.bindaccounttypelist.UseBindAccountTypeListActivity;
import com.cytavel.userbundle.business.account.list.view.UserBindAccountListView;
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The withdrawal accounts: the list of kinds to add, binding a bank card or an Alipay account, and
 * unbinding from the bound list, each answered by a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalAccountsTest {

    private final LocalGateway gateway = new LocalGateway();
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.start();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    @Test
    public void typeListShowsTheServerKindsAndKeepsToTheLimits() throws Exception {
        answers.put("com.alphapay.withdraw.getAddAccountList",
                "{\"code\":0,\"data\":{\"paymentInstitutionClassifications\":[\"ALIPAY\",\"BANK\"],\"aliPayMsg\":\"秒到账\"}}");
        Bundle extras = new Bundle();
        extras.putInt(UseBindAccountTypeListActivity.ALI_ACCOUNT_NUM_KEY, 1);
        extras.putInt(UseBindAccountTypeListActivity.BANK_ACCOUNT_NUM_KEY, 2);
        extras.putString("user_open_withdraw_type", "2");
        UseBindAccountTypeListActivity page = Robolectric.buildActivity(UseBindAccountTypeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UseBindAccountTypeListActivity.class).putExtras(extras)).setup().get();
        RecyclerView list = page.findViewById(R.id.vAccountTypeList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        page.onItemClick((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter(), null, 0);
        assertEquals("最多可绑定1个支付宝账号", latestToastText());
        assertNull(shadowOf(page).getNextStartedActivity());

        page.onItemClick((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter(), null, 1);
        Intent bank = shadowOf(page).getNextStartedActivity();
        assertEquals(UserAddBankAccountActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("2", bank.getStringExtra("user_open_withdraw_type"));
    }

    @Test
    public void bankCardIsBoundOnceTheAgreementIsTicked() throws Exception {
        answers.put("com.alphapay.withdraw.getBindingCardAccountInfo", "{\"code\":0,\"data\":{\"name\":\"张三\",\"idCard\":\"1101**********1234\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddBankAccountActivity.class)
                .putExtra("user_open_withdraw_type", "2");
        UserAddBankAccountActivity page = Robolectric.buildActivity(UserAddBankAccountActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.tvName);
        waitFor(() -> "张三".contentEquals(name.getText()));
        assertEquals("张三", name.getText().toString());

        ((EditText) page.findViewById(R.id.tvBankCardNO)).setText("6222020200112233445");
        assertTrue(page.findViewById(R.id.tvSubmit).isEnabled());
        page.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请先阅读并同意绑卡协议", latestToastText());

        Thread.sleep(350);
        page.findViewById(R.id.llAgree).performClick();
        assertEquals(R.drawable.user_ic_selected, shadowOf(((ImageView) page.findViewById(R.id.ivCbAgree)).getDrawable()).getCreatedFromResId());
        Thread.sleep(350);
        page.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> "绑定成功".equals(latestToastText()));
        JSONObject bind = received.get("com.alphapay.withdraw.bindCard");
        assertEquals("6222020200112233445", bind.getString("account"));
        assertEquals("BANK", bind.getString("bindingCardType"));
        assertEquals("balanceWithdraw", bind.getString("scene"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void alipayAccountIsBoundUnderTheCertifiedNameAndHandedBack() throws Exception {
        answers.put("com.alphapay.withdraw.getBindAliPayPreVerifyInfo", "{\"code\":0,\"data\":{\"name\":\"李四\"}}");
        UserAddAliAccountActivity page = Robolectric.buildActivity(UserAddAliAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAddAliAccountActivity.class)).setup().get();
        TextView name = page.findViewById(R.id.tv_ali_account_name);
        waitFor(() -> "李四".contentEquals(name.getText()));
        EditText account = page.findViewById(R.id.et_ali_account);
        account.setText("1381234");
        assertTrue(!page.findViewById(R.id.tv_submit).isEnabled());
        account.setText("13812345678");
        assertTrue(page.findViewById(R.id.tv_submit).isEnabled());

        page.findViewById(R.id.tv_submit).performClick();
        waitFor(page::isFinishing);
        assertEquals("ALIPAY", received.get("com.alphapay.withdraw.bindCard").getString("bindingCardType"));
        assertEquals(UserAddAliAccountActivity.REQUEST_CODE, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("13812345678", result.getStringExtra(UserAddAliAccountActivity.RESULT_ALI_ACCOUNT));
        assertEquals("李四", result.getStringExtra(UserAddAliAccountActivity.RESULT_ALI_ACCOUNT_NAME));
    }

    @Test
    public void deletingABoundAccountUnbindsItAndSelectsTheNextOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBindAccountListView view = new UserBindAccountListView(host);
        host.setContentView(view);
        UserPayAccountInfoBean first = account("g1", "ALIPAY");
        UserPayAccountInfoBean second = account("g2", "BANK");
        List<String> events = new ArrayList<>();
        view.setOnAccountSelectListener(new UserBindAccountListView.OnAccountSelectListener() {
            @Override
            public void onItemClick(UserPayAccountInfoBean data) {
            }

            @Override
            public void onMoreClick() {
            }

            @Override
            public void onItemDeleteClick(UserPayAccountInfoBean deleteData, UserPayAccountInfoBean firstData) {
                events.add(deleteData.getGuid() + "->" + firstData.getGuid());
            }
        });
        view.setList(new ArrayList<>(Arrays.asList(first, second)));
        RecyclerView list = view.findViewById(R.id.rv_bind_account_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_bind_account_delete).performClick();
        waitFor(() -> !events.isEmpty());
        assertEquals("g1", received.get("com.alphapay.withdraw.deleteAccount").getString("cardGuid"));
        assertEquals(Arrays.asList("g1->g2"), events);
        assertEquals(1 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteTappedTwiceRemovesOnlyThatAccount() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBindAccountListView view = new UserBindAccountListView(host);
        host.setContentView(view);
        List<String> events = new ArrayList<>();
        view.setOnAccountSelectListener(new UserBindAccountListView.OnAccountSelectListener() {
            @Override
            public void onItemClick(UserPayAccountInfoBean data) {
            }

            @Override
            public void onMoreClick() {
            }

            @Override
            public void onItemDeleteClick(UserPayAccountInfoBean deleteData, UserPayAccountInfoBean firstData) {
                events.add(deleteData.getGuid() + "->" + firstData.getGuid());
            }
        });
        view.setList(new ArrayList<>(Arrays.asList(account("g1", "ALIPAY"), account("g2", "BANK"), account("g3", "BANK"))));
        RecyclerView list = view.findViewById(R.id.rv_bind_account_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_bind_account_delete);
        delete.performClick();
        delete.performClick();
        waitFor(() -> events.size() > 1);
        assertEquals(2, gateway.count("com.alphapay.withdraw.deleteAccount"));
        assertEquals(Arrays.asList("g1->g2"), events);
        assertEquals(2 + 1, list.getAdapter().getItemCount());
    }

    private static String latestToastText() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : findText(toast.getView());
    }

    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = findText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static UserPayAccountInfoBean account(String guid, String type) {
        UserPayAccountInfoBean bean = new UserPayAccountInfoBean();
        bean.setGuid(guid);
        bean.setBindingCardType(type);
        bean.setAccount("****" + guid);
        return bean;
    }
}
