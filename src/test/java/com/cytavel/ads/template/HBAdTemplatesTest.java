package com.cytavel.ads.template;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.base.ImageLoadListener;
import com.cytavel.ads.dataservice.model.ImageBean;
import com.cytavel.ads.dataservice.model.Model;
import com.cytavel.ads.dataservice.model.TemplateBean;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Ad templates tell their listeners how the creative they were given turned out. */
@RunWith(RobolectricTestRunner.class)
public class HBAdTemplatesTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void imageAndTextTemplateTellsItsImageListenerThatTheImageFailed() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            HBAdImageAndTextTemplate template = new HBAdImageAndTextTemplate(activity);
            template.setImageLoadListener(new ImageLoadListener() {
                @Override
                public void success() {
                    events.add("image shown");
                }

                @Override
                public void fail(String message) {
                    events.add("image failed");
                }
            });
            activity.setContentView(template);
            TemplateBean bean = new TemplateBean();
            bean.setTitle("title");
            bean.setImage(new ImageBean(server.url("/a.png").toString(), 750, 400));

            template.bindingData(bean);
            for (int i = 0; i < 300 && events.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }

            assertEquals(List.of("image failed"), events);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void dslTemplateWithoutAStyleIdReportsAFailedLoad() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HBDSLTemplate template = new HBDSLTemplate(activity);
        template.setOnTemplateLoadListener(new ITemplate.IOnTemplateLoadListener() {
            @Override
            public void onTemplateLoadSuccess(ITemplate t) {
                events.add("loaded");
            }

            @Override
            public void onTemplateLoadFailed(int code, String message, HashMap<String, String> extra) {
                events.add("failed " + message);
            }
        });
        Model segment = new Model();
        segment.put("styleUrl", "https://example.invalid/card");
        TemplateBean bean = new TemplateBean();
        bean.setSegment(segment);

        template.bindingData(bean);

        assertEquals(List.of("failed styleId is null"), events);
    }
}
