package com.cytavel.userbundle.business.login.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.utils.UserConfigProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agreement link in the login protocol text opens the configured protocol page. */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolHelperTest {

    @After
    public void tearDown() {
        UserConfigProvider.Companion.getInstance().setUserModuleInitConfig(null);
    }

    @Test
    public void agreementLinkOpensConfiguredProtocolPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserModuleInitConfig config = new UserModuleInitConfig();
        config.setLoginProtocolLink("https://127.0.0.1/protocol");
        UserConfigProvider.Companion.getInstance().setUserModuleInitConfig(config);

        SpannableStringBuilder text = LoginProtocolHelper.INSTANCE.buildUserAgreement(activity);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(new TextView(activity));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://127.0.0.1/protocol", opened.getStringExtra("url"));
    }
}
