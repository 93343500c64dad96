package com.cytavel.userbundle.business.setinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.router.Router;
import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * personCenter/myInfo opens the personal-info screen with the profile from a local gateway; an
 * account without a security password is invited to set one, and a changed nickname is saved and
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SetInfoRouteTest {

    private final LocalGateway gateway = new LocalGateway("{\"code\":0,\"data\":null}");

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("user.account.basicInfo", "{\"code\":0,\"data\":{\"nickName\":\"小明\",\"sex\":1,"
                + "\"accountStatus\":0,\"certStatus\":1,\"realName\":\"张三\",\"createDate\":1500000000000}}");
        gateway.answers.put("user.security.checkStatus", "{\"code\":0,\"data\":false}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-i");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"userNewId\":\"1001\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        gateway.shutdown();
    }

    private SetInfoActivity openFromRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/personCenter/myInfo");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SetInfoActivity.class.getName(), intent.getComponent().getClassName());
        SetInfoActivity page = Robolectric.buildActivity(SetInfoActivity.class, intent).setup().get();
        TextView nickName = page.findViewById(R.id.setinfo_nickname);
        LocalGateway.waitFor(() -> "小明".equals(nickName.getText().toString()));
        return page;
    }

    private static ProviderDialog guideDialog() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProviderDialog && dialog.isShowing()) {
                return (ProviderDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void routeShowsTheProfileAndInvitesToSetASecurityPassword() throws Exception {
        SetInfoActivity page = openFromRoute();
        assertEquals("小明", ((TextView) page.findViewById(R.id.setinfo_nickname)).getText().toString());
        assertEquals("已实名", ((TextView) page.findViewById(R.id.setinfo_autonym)).getText().toString());
        assertEquals(false, ((TextView) page.findViewById(R.id.head_time)).getText().toString().isEmpty());

        LocalGateway.waitFor(() -> guideDialog() != null);
        ProviderDialog guide = guideDialog();
        assertNotNull(guide);
        guide.findViewByTag(IDialogContentProvider.TAG_BUTTON_2).performClick();
        assertEquals(SetUserSecurityPSWActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangedNicknameIsSavedAndShown() throws Exception {
        SetInfoActivity page = openFromRoute();
        butterknife.internal.ClickGuard.reset();
        page.findViewById(R.id.setinfo_nickname_more).performClick();
        Intent editIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ChangeNickNameActivity.class.getName(), editIntent.getComponent().getClassName());

        ChangeNickNameActivity edit = Robolectric.buildActivity(ChangeNickNameActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.nickname_input)).setText("新昵称");
        edit.findViewById(R.id.nickname_save).performClick();
        LocalGateway.waitFor(edit::isFinishing);
        assertEquals("新昵称", gateway.received.get("user.account.setNickName").getString("nickName"));

        shadowOf(page).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("新昵称", ((TextView) page.findViewById(R.id.setinfo_nickname)).getText().toString());
    }
}
