package com.cytavel.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltalor.hzk.R;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.init.InitDataHolder;
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity;
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class HelloVersionUpdateActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HelloVersionUpdateActivity open(UpdateInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        HelloVersionUpdateActivity.openActivity(app, info);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(HelloVersionUpdateActivity.class, intent).setup().get();
    }

    private View updateButton(HelloVersionUpdateActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
        return dialog.getView().findViewById(R.id.versionUpdateTv);
    }

    @Test
    public void updateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        HelloVersionUpdateActivity activity = open(new UpdateInfo(server.url("/app.apk").toString(), "9.9.9", "Faster rides", "9", true));
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
        assertEquals("Faster rides", ((TextView) dialog.getView().findViewById(R.id.versionDescTv)).getText().toString());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.versionCloseIv).getVisibility());

        updateButton(activity).performClick();
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install = next;
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/app.apk", server.takeRequest().getPath());
    }

    @Test
    public void noNetworkReportsError2002() throws Exception {
        StartupTasks.await();
        List<Integer> codes = new ArrayList<>();
        InitDataHolder.INSTANCE.getAppConfig().setOnUpdateFailureListener(e -> codes.add(e.getCode()));
        HelloVersionUpdateActivity activity = open(new UpdateInfo("http://127.0.0.1:1/a.apk", "9.9.9", "notes", "9", false));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        updateButton(activity).performClick();
        assertEquals(List.of(2002), codes);
    }
}
