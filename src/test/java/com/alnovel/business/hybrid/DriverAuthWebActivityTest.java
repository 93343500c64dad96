package com.alnovel.business.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alnovel.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The driver-auth web screen, opened by its launcher: the page loads in its fragment with the given user agent. */
@RunWith(RobolectricTestRunner.class)
public class DriverAuthWebActivityTest {

    @Test
    public void launchedPageLoadsWithItsUserAgent() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DriverAuthWebActivity.Launcher.launch(from, "https://driver.example/apply", "HitchDriver/1.0");
        Intent opened = shadowOf(from).getNextStartedActivity();

        DriverAuthWebActivity screen = Robolectric.buildActivity(DriverAuthWebActivity.class, opened).setup().get();

        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.web_content);
        assertTrue(page instanceof DriverAuthWebFragment);
        WebView webView = ((DriverAuthWebFragment) page).getWebView();
        assertEquals("HitchDriver/1.0", webView.getSettings().getUserAgentString());
        assertEquals("https://driver.example/apply", shadowOf(webView).getLastLoadedUrl());
    }
}
