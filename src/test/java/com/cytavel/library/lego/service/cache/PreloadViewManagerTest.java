package com.cytavel.library.lego.service.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.cytavel.vehicle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Layouts registered while preloading is off are not inflated; once on, each is inflated on the
 * background thread and handed out once by its key.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadViewManagerTest {

    @Test
    public void inflatesOnlyWhenEnabledAndHandsEachViewOutOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreloadViewManager manager = new PreloadViewManager();
        manager.preloadLayout(activity, "card", R.layout.public_review_content_pos_nag_result, null, 1);
        Thread.sleep(200);
        assertNull(manager.getLayout("card", activity));

        manager.setEnable(true);
        manager.startInflate(activity);
        View view = null;
        for (int i = 0; i < 100 && view == null; i++) {
            Thread.sleep(20);
            view = manager.getLayout("card", activity);
        }
        assertNotNull(view);
        assertNotNull(view.findViewById(R.id.opt_desc));
        assertNull(manager.getLayout("card", activity));
    }
}
