package com.cytavel.userbundle.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start-up task's screenshot callbacks: on a resumed screen of a signed-in user who agreed to
 * the privacy terms, a new screenshot brings up the help-and-advice pop-up, which opens the page
 * with the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotCallbacksTest {

    /** The picture store: its newest picture. */
    public static class Pictures extends ContentProvider {
        static String path = "/sdcard/Pictures/Screenshots/Screenshot_20261216.png";
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            cursor.addRow(new Object[]{path, System.currentTimeMillis() / 1000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_is_user_agree_privacy", true).commit();
        AccountManager.getInstance().getAccountInfo().setToken("token-s");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().getAccountInfo().setToken(null);
    }

    private static List<ContentObserver> pictureObservers() {
        return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void screenshotOnAResumedScreenOffersHelpAndAdvice() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        List<ContentObserver> observers = pictureObservers();
        assertFalse(observers.isEmpty());

        for (ContentObserver observer : observers) {
            observer.dispatchChange(false, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(R.id.llContainer).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpAndAdviseActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(Pictures.path, help.getStringExtra("image_path"));

        controller.pause();
        assertEquals(0, pictureObservers().size());
    }

    @Test
    public void aScreenPausedAndResumedStillStopsWatchingOnLogout() {
        Robolectric.buildActivity(Activity.class).setup().pause().resume();
        int watching = pictureObservers().size();
        Router.getService(AccountService.class).notifyLogout();
        assertEquals(watching - 1, pictureObservers().size());
    }
}
