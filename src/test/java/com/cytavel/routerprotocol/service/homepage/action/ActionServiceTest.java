package com.cytavel.routerprotocol.service.homepage.action;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cytavel.platform.scan.kernal.pagestay.ScanPageStayAction;
import com.cytavel.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionServiceTest {

    static final List<String> received = new ArrayList<>();

    /** The home page's side: claims the push-display action that the scan page hands on. */
    public static class HomePushAction implements ActionInterceptor {
        @Override
        public boolean onInterceptAction(Context context, ActionRequest request) {
            return ScanPageStayAction.KEY_ACTION_HOME_PAGE.equals(request.getActionKey());
        }

        @Override
        public void onReceivedAction(Context context, ActionRequest request, ActionService actionService) {
            received.add(request.getActionKey());
        }
    }

    @Test
    public void leavingTheScanPageAsksTheHomePageToShowItsPush() {
        Context app = RuntimeEnvironment.getApplication();
        Router.registerService(ActionInterceptor.class, "home_push", HomePushAction.class, true);
        ScanPageStayAction.Companion.reportPageIn(app);
        assertEquals(0, received.size());
        ScanPageStayAction.Companion.reportPageOut(app);
        assertEquals(1, received.size());
        // After a reset the stay is measured from 0, still in range.
        ScanPageStayAction.Companion.reportReset(app);
        ScanPageStayAction.Companion.reportPageOut(app);
        assertEquals(2, received.size());
    }
}
