package com.cytavel.userbundle.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help-and-advice screen: the service row opens the customer-service page of the screen's
 * business, the advice row the suggestion page of the app's environment, and a committed suggestion
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAdviseActivityTest {

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
    }

    private HelpAndAdviseActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HelpAndAdviseActivity.start(caller, 3, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(HelpAndAdviseActivity.class, intent).setup().get();
    }

    @Test
    public void rowsOpenServiceAndSuggestionPagesAndACommittedSuggestionCloses() {
        HelpAndAdviseActivity page = open();
        page.findViewById(R.id.llResident).performClick();
        assertEquals("https://m.app.example/AppHelloBikeReactH5?type=3",
                shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        page = open();
        page.findViewById(R.id.ll_suggest_advise).performClick();
        assertEquals("https://m.feedback.example/AppMySuggestionH5/latest/pr_index_home.html#/home",
                shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        LocalBroadcastManager.getInstance(page).sendBroadcastSync(new Intent("action.commit.suggest.success"));
        assertTrue(page.isFinishing());
    }
}
