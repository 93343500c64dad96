package com.cytavel.routerprotocol.service.homepage.homedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogChainHandlerTest {

    private final List<String> shown = new ArrayList<>();

    private HomeDialogInterceptor showing(String name) {
        return (context, data, callback) -> {
            shown.add(name + ":" + data);
            callback.onShown();
            callback.onFinished();
        };
    }

    private static HomeDialogEntity entity(String type, Object data, boolean showIfExist) {
        HomeDialogEntity e = new HomeDialogEntity();
        e.setPopupWindowType(type);
        e.setPopupWindowData(data);
        e.setShowIfExist(showIfExist);
        return e;
    }

    @Test
    public void routerHandlerAbortsOutsideAnActivityAndTheQueueGoesOn() throws Exception {
        StartupTasks.await();
        Context app = RuntimeEnvironment.getApplication();
        ComposeDialogConfig.Companion.registerHandler("notice", showing("notice"));
        UbtTracker.getInstance().drainEvents();
        HomeDialogChainHandler chain = new HomeDialogChainHandler(app);
        // "unpaid" resolves through the router (UnpaidRegistry); "none" is registered nowhere.
        chain.start(Arrays.asList(entity("unpaid", null, true), entity("none", null, true),
                entity("notice", "n1", true)));
        assertEquals(Arrays.asList("notice:n1"), shown);
        assertTrue(String.valueOf(UbtTracker.getInstance().drainEvents())
                .contains("popup_abort_reason=context 必须是 Activity"));
        chain.destroy();
    }

    @Test
    public void aPopupThatMayNotShareTheScreenEndsTheQueue() throws Exception {
        StartupTasks.await();
        Context app = RuntimeEnvironment.getApplication();
        ComposeDialogConfig.Companion.registerHandler("a", showing("a"));
        ComposeDialogConfig.Companion.registerHandler("b", showing("b"));
        HomeDialogChainHandler chain = new HomeDialogChainHandler(app);
        chain.start(Arrays.asList(entity("a", 1, false), entity("b", 2, true)));
        assertEquals(Arrays.asList("a:1"), shown);
        // A new round starts afresh: a shown showIfExist pop-up skips the later exclusive one.
        chain.start(Arrays.asList(entity("b", 3, true), entity("a", 4, false)));
        assertEquals(Arrays.asList("a:1", "b:3"), shown);
        chain.destroy();
    }

    @Test
    public void aLateCallbackOfAnEarlierPopupOfTheSameTypeIsIgnored() throws Exception {
        StartupTasks.await();
        Context app = RuntimeEnvironment.getApplication();
        List<HomeDialogCallback> callbacks = new ArrayList<>();
        ComposeDialogConfig.Companion.registerHandler("late", (context, data, callback) -> {
            shown.add("late:" + data);
            callbacks.add(callback);
        });
        ComposeDialogConfig.Companion.registerHandler("after", showing("after"));
        HomeDialogChainHandler chain = new HomeDialogChainHandler(app);
        chain.start(Arrays.asList(entity("late", 1, true), entity("after", 2, true)));
        callbacks.get(0).onDisappearToNext();
        chain.start(Arrays.asList(entity("late", 3, true), entity("after", 4, true)));
        // The first round's pop-up reports its end only now, while the second round's one shows.
        callbacks.get(0).onFinished();
        assertEquals(Arrays.asList("late:1", "late:3"), shown);
        callbacks.get(1).onFinished();
        assertEquals(Arrays.asList("late:1", "late:3", "after:4"), shown);
        chain.destroy();
    }

    @Test
    public void aPopupMayShowWhileThePageIsShownAndNotWhileItIsHidden() throws Exception {
        StartupTasks.await();
        Context app = RuntimeEnvironment.getApplication();
        List<Boolean> answers = new ArrayList<>();
        ComposeDialogConfig.Companion.registerHandler("ask", (context, data, callback) -> {
            answers.add(callback.canShow());
            callback.onHomeDialogAbort("asked");
        });
        HomeDialogChainHandler chain = new HomeDialogChainHandler(app);
        chain.start(Arrays.asList(entity("ask", 1, true)));
        chain.setPageHidden(true);
        chain.start(Arrays.asList(entity("ask", 2, true)));
        assertEquals(Arrays.asList(true, false), answers);
        chain.destroy();
    }
}
