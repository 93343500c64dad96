package com.cytavel.userbundle.business.login.accountexception.retrieveaccount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The account list of account retrieval: the accounts found are listed, and the tapped one goes
 * back to the identity screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveAccountActivityTest {

    @Test
    public void theTappedAccountGoesBackToTheCaller() throws Exception {
        StartupTasks.await();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AccountDesensitizationInfo> accounts = new ArrayList<>();
        accounts.add(new AccountDesensitizationInfo("uid-1", "Li*", "", "138****0000", "1101**********1234", 1, 2));
        accounts.add(new AccountDesensitizationInfo("uid-2", "Wang*", "", "139****0000", "", 0, 2));
        RetrieveAccountActivity.launch(from, accounts);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(RetrieveAccountActivity.REQUEST_CODE, started.requestCode);
        RetrieveAccountActivity screen = Robolectric.buildActivity(RetrieveAccountActivity.class, started.intent).setup().get();

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView nick = list.getChildAt(1).findViewById(R.id.tv_user_nick);
        assertEquals("Wang*", nick.getText().toString());
        list.getChildAt(1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        AccountDesensitizationInfo chosen = result.getParcelableExtra(RetrieveAccountActivity.EXTRA_SELECTED_ACCOUNT);
        assertEquals("uid-2", chosen.getEncryptUid());
    }
}
