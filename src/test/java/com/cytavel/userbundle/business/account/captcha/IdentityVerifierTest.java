package com.cytavel.userbundle.business.account.captcha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.identityverify.AuthSession;
import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.identityverify.model.IdentityAuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Identity verification as the offline account deletion asks for it: the verification page, then its result. */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerifierTest {

    private final List<String> outcome = new ArrayList<>();

    private ActivityController<IdentityVerifyActivity> verify(String phone) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IdentityVerifier.verifyIdentity(from, "https://verify.example/page", "auth-1", phone,
                token -> { outcome.add("ok:" + token); return kotlin.Unit.INSTANCE; },
                () -> { outcome.add("fail"); return kotlin.Unit.INSTANCE; });
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(IdentityVerifyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://verify.example/page", page.getStringExtra("url"));
        assertEquals("auth-1", AuthSession.getAuthToken());
        return Robolectric.buildActivity(IdentityVerifyActivity.class, page).create();
    }

    @Test
    public void successfulPageHandsItsTokenOn() {
        ActivityController<IdentityVerifyActivity> page = verify("13800138000");
        assertEquals("13800138000", AuthSession.getPhone());
        IdentityAuthResult result = new IdentityAuthResult();
        result.setAuthResult("SUCCESS");
        result.setAuthToken("temp-9");
        page.get().setAuthResult(result);
        page.destroy();
        assertEquals(List.of("ok:temp-9"), outcome);
    }

    @Test
    public void closingWithoutResultFails() {
        verify(null).destroy();
        assertEquals(List.of("fail"), outcome);
    }
}
