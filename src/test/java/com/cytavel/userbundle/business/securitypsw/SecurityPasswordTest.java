package com.cytavel.userbundle.business.securitypsw;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.networking.LocalGateway;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity;
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The security password pages: set, modify (old and new password) and retrieve by SMS code, each
 * password encrypted with the key the gateway hands out, against a local gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityPasswordTest {

    private final LocalGateway gateway = new LocalGateway();
    private KeyPair keys;
    private final Map<String, String> answers = gateway.answers;
    private final Map<String, JSONObject> received = gateway.received;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String pubKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        answers.put("retrieve.public.key", new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("pubKey", pubKey).put("ktoken", "kt-1")).toString());
        gateway.start();
        LocalGateway.signIn();
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
    }

    private String decrypt(String cipherText) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(rsa.doFinal(Base64.decode(cipherText, Base64.DEFAULT)));
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private ModifyUserSecurityPSWActivity openModify() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModifyUserSecurityPSWActivity.start(from, null);
        Intent page = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ModifyUserSecurityPSWActivity.class, page).setup().get();
    }

    @Test
    public void setSendsThePasswordEncryptedAndCloses() throws Exception {
        answers.put("user.security.save", "{\"code\":0,\"data\":true}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SetUserSecurityPSWActivity.start(from, null);
        SetUserSecurityPSWActivity page = Robolectric.buildActivity(SetUserSecurityPSWActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        View next = page.findViewById(R.id.tv_next);

        type(page, R.id.et_psw, "abc12");
        assertFalse(next.isEnabled());
        type(page, R.id.et_psw, "abc123");
        next.performClick();
        waitFor(page::isFinishing);

        JSONObject save = received.get("user.security.save");
        assertEquals("abc123", decrypt(save.getString("password")));
        assertEquals("kt-1", save.getString("kToken"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void modifySendsTheOldAndTheNewPasswordInTheirPlaces() throws Exception {
        ModifyUserSecurityPSWActivity page = openModify();
        type(page, R.id.ed_old_psw_modify_user_security_psw, "old123");
        type(page, R.id.ed_new_psw_modify_user_security_psw, "new456");
        page.findViewById(R.id.tv_confirm_modify_user_security_psw).performClick();
        waitFor(page::isFinishing);

        JSONObject update = received.get("user.security.update");
        assertEquals("new456", decrypt(update.getString("password")));
        assertEquals("old123", decrypt(update.getString("oldPassword")));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRefusedChangeLeavesConfirmReadyForAnotherTry() throws Exception {
        answers.put("user.security.update", "{\"code\":500,\"msg\":\"busy\"}");
        ModifyUserSecurityPSWActivity page = openModify();
        View confirm = page.findViewById(R.id.tv_confirm_modify_user_security_psw);
        type(page, R.id.ed_old_psw_modify_user_security_psw, "old123");
        type(page, R.id.ed_new_psw_modify_user_security_psw, "new456");
        confirm.performClick();
        waitFor(() -> received.containsKey("user.security.update") && confirm.isEnabled());

        assertTrue(received.containsKey("user.security.update"));
        assertTrue(confirm.isEnabled());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPasswordAgainstTheRulesShowsItsErrorUnderItsOwnField() throws Exception {
        ModifyUserSecurityPSWActivity page = openModify();
        TextView oldError = page.findViewById(R.id.tv_old_pw_error_modify_user_security_psw);
        TextView newError = page.findViewById(R.id.tv_new_pw_error_modify_user_security_psw);

        type(page, R.id.ed_old_psw_modify_user_security_psw, "old123");
        type(page, R.id.ed_new_psw_modify_user_security_psw, "abcdefg");
        page.findViewById(R.id.tv_confirm_modify_user_security_psw).performClick();
        assertEquals(View.VISIBLE, newError.getVisibility());
        assertEquals("密码需同时包含数字和字母", newError.getText().toString());
        assertEquals(View.GONE, oldError.getVisibility());

        type(page, R.id.ed_old_psw_modify_user_security_psw, "old 12");
        Thread.sleep(350);
        page.findViewById(R.id.tv_confirm_modify_user_security_psw).performClick();
        assertEquals("密码只能由数字和字母组成", oldError.getText().toString());
        assertFalse(received.containsKey("retrieve.public.key"));
    }

    @Test
    public void forgottenPasswordIsRetrievedWithAnSmsCode() throws Exception {
        answers.put("user.account.sendCodeV2", "{\"code\":0,\"data\":{\"ok\":true}}");
        ModifyUserSecurityPSWActivity modify = openModify();
        modify.findViewById(R.id.tv_modify_pw_modify_user_security_psw).performClick();
        Intent retrieve = shadowOf(modify).getNextStartedActivityForResult().intent;
        RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class, retrieve).setup().get();
        TextView getCode = page.findViewById(R.id.btn_retrieve_get_code);
        assertEquals("13812345678", ((EditText) page.findViewById(R.id.et_retrieve_mobile)).getText().toString());

        getCode.performClick();
        waitFor(() -> !getCode.isEnabled());
        assertEquals("13812345678", received.get("user.account.sendCodeV2").getString("mobile"));
        assertEquals("60秒后重新获取", getCode.getText().toString());

        type(page, R.id.et_retrieve_code, "1234");
        type(page, R.id.et_retrieve_new_pwd, "abc123");
        page.findViewById(R.id.btn_retrieve_confirm).performClick();
        waitFor(page::isFinishing);

        JSONObject forget = received.get("user.security.forgetPassWord");
        assertEquals("1234", forget.getString("code"));
        assertEquals("abc123", decrypt(forget.getString("password")));
        assertEquals(100, shadowOf(page).getResultCode());
    }

    @Test
    public void retrievePasswordEyeTogglesBetweenTheEyeIcons() {
        RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        ImageView eye = page.findViewById(R.id.passWordVisibleIv);

        eye.performClick();
        assertEquals(R.drawable.userbundle_close_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(R.drawable.userbundle_open_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }
}
