package com.cytavel.userbundle.remote.service.account.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.router.Router;
import com.cytavel.user.service.services.account.check.AccountCheck;
import com.cytavel.user.service.services.account.check.callback.IdCardCheckCallback;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.holder.CheckResultHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account-check service as UserModuleRegistry registers it: the id-number check opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountCheckDispatcherTest {

    @Test
    public void idCardCheckKeepsTheCallbackAndOpensTheCheckScreen() {
        AccountCheck check = Router.getService(AccountCheck.class);
        IdCardCheckCallback callback = new IdCardCheckCallback() {
            @Override public void confirm() { }
            @Override public void reject() { }
            @Override public void cancel() { }
        };
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        check.startCheckIdCard(from, "张三", callback);

        assertSame(callback, CheckResultHolder.getCallback());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(UserIdCardVerifyActivity.class.getName(), next.getComponent().getClassName());
    }
}
