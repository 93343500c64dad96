package com.cytavel.atlas.business.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.SPUtils;
import com.caltalor.hzk.R;
import com.cytavel.atlas.utils.PrivacyChecker;
import com.hello.skrecharge.business.common.model.entity.LaunchPrivacy;
import com.hello.skrecharge.business.common.model.entity.PrivacyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    @Test
    public void consentIsStoredOnlyWhenTheUserAgrees() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        ArrayList<PrivacyItem> items = new ArrayList<>();
        items.add(new PrivacyItem(1, "用户协议", "https://m.app.example/agreement"));
        PrivacyManager.INSTANCE.setLaunchPrivacy(new LaunchPrivacy("隐私政策", "summary", "温馨提示", "retain summary", items));

        PrivacyFragment fragment = PrivacyManager.INSTANCE.createPrivacyFragment(activity, fm, null);
        fm.executePendingTransactions();
        fragment.requireView().findViewById(R.id.btnPrimary).performClick();
        ShadowLooper.idleMainLooper();
        fm.executePendingTransactions();
        assertFalse(PrivacyChecker.isAgreed(activity));

        PrivacyNextFragment next = (PrivacyNextFragment) fm.findFragmentByTag("PrivacyNextFragment");
        assertNotNull(next);
        next.requireView().findViewById(R.id.tipView).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyChecker.isAgreed(activity));
        assertEquals("hasPrivacy", SPUtils.getInstance().getString("hzk_sp_privacy"));
    }
}
