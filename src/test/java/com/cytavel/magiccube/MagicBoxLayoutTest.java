package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytavel.magiccube.model.ResourceData;
import com.cytavel.magiccube.parser.MagicCubeParser;
import com.cytavel.magiccube.parser.widget.ContainerWidget;
import com.cytavel.magiccube.utils.ReportHelper;
import com.cytavel.magiccube.v2.LoadListener;
import com.cytavel.magiccube.widget.BorderProgressView;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A DSL style from the network rendered by MagicBoxLayout into a view tree with its data bound. */
@RunWith(RobolectricTestRunner.class)
public class MagicBoxLayoutTest {
    static final String STYLE = "{\"type\":\"container\",\"layout\":{\"flex-direction\":\"column\"},\"children\":["
            + "{\"type\":\"text\",\"text\":[{\"content\":\"${title}\",\"color\":\"#FF0000\",\"font-size\":\"28rpx\"}]},"
            + "{\"type\":\"container\",\"m-if\":\"$fb{${count} > 0}\",\"children\":["
            + "{\"type\":\"text\",\"text\":[{\"content\":\"has items\"}]}]},"
            + "{\"type\":\"progress\",\"progress\":\"${now}\",\"max-progress\":\"100\"}]}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static boolean[] load(MagicBoxLayout box, String url, Map<String, Object> data) throws InterruptedException {
        boolean[] result = new boolean[2];
        box.loadByUrl(url, data, null, new LoadListener() {
            @Override
            public void onLoadFailed(int code, String error) {
                result[0] = true;
            }

            @Override
            public void onLoadSuccess() {
                result[0] = true;
                result[1] = true;
            }
        }, null);
        for (int i = 0; i < 200 && !result[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static BorderProgressView findProgress(View view) {
        if (view instanceof BorderProgressView) return (BorderProgressView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BorderProgressView found = findProgress(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void rendersStyleWithData() throws Exception {
        server.enqueue(new MockResponse().setBody(STYLE));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Hello pet");
        data.put("count", 3);
        // Lego pages hand their numbers over as decimals.
        data.put("now", 40.0);

        boolean[] result = load(box, server.url("/card_a.json").toString(), data);

        assertTrue(result[1]);
        TextView title = findText(box, "Hello pet");
        assertNotNull(title);
        Spanned text = (Spanned) title.getText();
        assertEquals(0xFFFF0000, text.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertNotNull(findText(box, "has items"));
        assertEquals(40, findProgress(box).getProgress());
        assertEquals(100, findProgress(box).getMax());
    }

    @Test
    public void mIfFalseLeavesNodeOut() throws Exception {
        server.enqueue(new MockResponse().setBody(STYLE));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Empty");
        data.put("count", 0);
        data.put("now", 0);

        assertTrue(load(box, server.url("/card_b.json").toString(), data)[1]);
        assertNotNull(findText(box, "Empty"));
        assertNull(findText(box, "has items"));
    }

    @Test
    public void mForBuildsOneNodePerItem() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"type\":\"container\",\"children\":["
                + "{\"type\":\"text\",\"text\":[{\"content\":\"$fs{'Total ' + ${total}}\"}]},"
                + "{\"type\":\"container\",\"m-for\":\"${items}\",\"children\":["
                + "{\"type\":\"text\",\"text\":[{\"content\":\"$fs{${name} + '!'}\"}]},"
                + "{\"type\":\"text\",\"text\":[{\"content\":\"${name}\"}]}]}]}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        Map<String, Object> data = new HashMap<>();
        data.put("items", java.util.Arrays.asList(java.util.Collections.singletonMap("name", "Bowl"),
                java.util.Collections.singletonMap("name", "Leash")));
        data.put("total", 42);

        assertTrue(load(box, server.url("/card_list.json").toString(), data)[1]);
        assertNotNull(findText(box, "Bowl"));
        assertNotNull(findText(box, "Leash"));
        assertNotNull(findText(box, "Total 42"));
        assertNotNull(findText(box, "Bowl!"));
    }

    @Test
    public void renderingAgainKeepsOneCopyOfIfContentAndListItems() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, ResourceData> map = new HashMap<>();
        HashMap<String, Object> data = new HashMap<>();
        data.put("items", java.util.Collections.singletonList(java.util.Collections.singletonMap("name", "Bowl")));
        ContainerWidget root = MagicCubeParser.INSTANCE.createWidget(activity, MagicCubeParser.INSTANCE.parseLayout(
                JSONObject.parseObject("{\"type\":\"container\",\"children\":["
                        + "{\"type\":\"container\",\"m-if\":\"$fb{${count} > 0}\",\"children\":["
                        + "{\"type\":\"text\",\"text\":[{\"content\":\"has items\"}]}]},"
                        + "{\"type\":\"container\",\"m-for\":\"${items}\",\"children\":["
                        + "{\"type\":\"text\",\"text\":[{\"content\":\"${name}\"}]}]}]}")), map);
        for (int count : new int[] {3, 0, 3}) {
            data.put("count", count);
            MagicCubeParser.INSTANCE.filterLeafData(map, data);
            assertEquals(0, MagicCubeParser.INSTANCE.render(activity, map));
        }
        assertEquals(1, countText(root.getView(), "has items"));
        assertEquals(1, countText(root.getView(), "Bowl"));
    }

    private static int countText(View view, String text) {
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] result = load(new MagicBoxLayout(activity), server.url("/missing.json").toString(), new HashMap<>());
        assertTrue(result[0]);
        assertEquals(false, result[1]);
        MagicBoxLayout box = new MagicBoxLayout(activity);
        assertEquals("invalid_url", ReportHelper.INSTANCE.getFailReason(box.loadStyleUrl(null, new HashMap<>(), null, null)));
        assertEquals("invalid_data", ReportHelper.INSTANCE.getFailReason(box.loadStyleUrl("https://cdn.example/a.json", null, null, null)));
    }
}
