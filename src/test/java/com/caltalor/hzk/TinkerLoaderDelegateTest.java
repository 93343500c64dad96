package com.caltalor.hzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.cytavel.atlas.utils.PrivacyChecker;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TinkerLoaderDelegateTest {

    /** A RealApplication over the test's context, as TinkerApplication hands itself to tryLoad. */
    private static RealApplication realApplication() throws Exception {
        RealApplication app = new RealApplication();
        Field base = ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(app, RuntimeEnvironment.getApplication());
        return app;
    }

    @Test
    public void withoutPrivacyConsentNoPatchIsLoaded() throws Exception {
        Intent result = new TinkerLoaderDelegate().tryLoad(realApplication());
        assertEquals(-1, ShareIntentUtil.getIntentReturnCode(result));
    }

    @Test
    public void afterPrivacyConsentTheTinkerLoaderRuns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyChecker.setAgreed(context);
        Intent result = new TinkerLoaderDelegate().tryLoad(realApplication());
        int code = ShareIntentUtil.getIntentReturnCode(result);
        assertNotEquals(-1, code);
        assertNotEquals(-20, code);
    }
}
