package com.cytavel.ads.template;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.dataservice.model.Model;
import com.cytavel.ads.dataservice.model.TemplateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ad templates tell their listeners how the creative they were given turned out. */
@RunWith(RobolectricTestRunner.class)
public class HBAdTemplatesTest {

    private final List<String> events = new ArrayList<>();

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
