package com.cytavel.atlas.business.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.caltalor.hzk.R;
import com.hello.skrecharge.business.common.components.SKDialogFragment;
import com.hello.skrecharge.business.common.model.entity.LaunchPrivacy;
import com.hello.skrecharge.business.common.model.entity.PrivacyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivacyFragmentTest {

    @Test
    public void disagreeShowsTheRetentionDialogWhoseAgreeReachesTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        ArrayList<PrivacyItem> items = new ArrayList<>();
        items.add(new PrivacyItem(1, "用户协议", "https://m.app.example/agreement"));
        LaunchPrivacy privacy = new LaunchPrivacy("隐私政策", "summary", "温馨提示", "retain summary", items);

        final int[] clicks = new int[2];
        PrivacyFragment fragment = new PrivacyFragment(privacy);
        fragment.setListener(new SKDialogFragment.SKDialogListener() {
            @Override
            public void onPrimaryClick() {
                clicks[0]++;
            }

            @Override
            public void onSecondaryClick() {
                clicks[1]++;
            }

            @Override
            public void onTertiaryClick() {
            }
        });
        fragment.show(fm, "PrivacyFragment");
        fm.executePendingTransactions();

        TextView title = fragment.requireView().findViewById(R.id.title);
        assertEquals("隐私政策", title.getText().toString());
        TextView agreements = fragment.requireView().findViewById(R.id.tvPrivacyTitle);
        assertEquals("《用户协议》", agreements.getText().toString());

        fragment.requireView().findViewById(R.id.btnPrimary).performClick();
        ShadowLooper.idleMainLooper();
        fm.executePendingTransactions();

        PrivacyNextFragment next = (PrivacyNextFragment) fm.findFragmentByTag("PrivacyNextFragment");
        assertNotNull(next);
        next.requireView().findViewById(R.id.tipView).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, clicks[0]);
        assertEquals(0, clicks[1]);
    }

    @Test
    public void dialogsShowingWhenTheScreenIsRecreatedComeBackWithTheirText() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ArrayList<PrivacyItem> items = new ArrayList<>();
        items.add(new PrivacyItem(1, "用户协议", "https://m.app.example/agreement"));
        LaunchPrivacy privacy = new LaunchPrivacy("隐私政策", "summary", "温馨提示", "retain summary", items);

        new PrivacyFragment(privacy).show(controller.get().getSupportFragmentManager(), "PrivacyFragment");
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.recreate();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        fm.executePendingTransactions();
        PrivacyFragment restored = (PrivacyFragment) fm.findFragmentByTag("PrivacyFragment");
        assertEquals("隐私政策", ((TextView) restored.requireView().findViewById(R.id.title)).getText().toString());

        new PrivacyNextFragment(privacy).show(fm, "PrivacyNextFragment");
        fm.executePendingTransactions();
        controller.recreate();
        fm = controller.get().getSupportFragmentManager();
        fm.executePendingTransactions();
        PrivacyNextFragment next = (PrivacyNextFragment) fm.findFragmentByTag("PrivacyNextFragment");
        assertEquals("温馨提示", ((TextView) next.requireView().findViewById(R.id.title)).getText().toString());
    }
}
