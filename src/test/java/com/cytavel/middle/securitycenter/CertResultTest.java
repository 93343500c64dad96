package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.activity.CertResultActivity;
import com.cytavel.middle.securitycenter.entity.CertFinishEvent;
import com.cytavel.startup.StartupTasks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The vehicle-certification result: a failure shows why, and the collection screen hears what comes next. */
@RunWith(RobolectricTestRunner.class)
public class CertResultTest {
    private final List<CertFinishEvent> events = new ArrayList<>();

    @Subscribe
    public void onCertFinish(CertFinishEvent event) {
        events.add(event);
    }

    private CertResultActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertResultActivity.class)
                .putExtra(CertResultActivity.SUCCESS_KEY, false).putExtra(CertResultActivity.CODE_KEY, code);
        return Robolectric.buildActivity(CertResultActivity.class, intent).setup().get();
    }

    @Test
    public void aRejectionShowsItsReasonAndReverifyingAsksForAnotherTry() throws Exception {
        StartupTasks.await();
        EventBus.getDefault().register(this);
        try {
            CertResultActivity screen = open("2001");
            assertEquals("认证未通过", ((TextView) screen.findViewById(R.id.cert_result_title)).getText().toString());
            TextView reason = screen.findViewById(R.id.cert_result_subtitle);
            assertEquals(View.VISIBLE, reason.getVisibility());
            assertEquals("请重新拍视频，车牌需要清晰完整，以免再次失败", reason.getText().toString());

            screen.findViewById(R.id.cert_result_reverification_txt).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(1, events.size());
            assertTrue(events.get(0).getAgain());

            // an upload that timed out or was stopped (996/998) gives no reason
            assertEquals(View.GONE, open("998").findViewById(R.id.cert_result_subtitle).getVisibility());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
