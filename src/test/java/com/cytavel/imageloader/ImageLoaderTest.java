package com.cytavel.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glideMock.load.resource.bitmap.CircleCrop;
import com.bumptech.glideMock.request.RequestOptions;
import com.cytavel.imageloader.constant.Config;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void requestOptionsFollowScaleCornersAndBlur() {
        ImageRequest circle = new ImageRequest.Builder("u").withScale(Config.SCALE.CIRCLE_CORP).withCornersRadius(8).build();
        RequestOptions options = circle.buildRequestOptions();
        assertEquals(1, options.getTransformations().size());
        assertEquals(CircleCrop.class, options.getTransformations().get(0).getClass());

        ImageRequest rounded = new ImageRequest.Builder("u").withScale(Config.SCALE.FIT_CENTER)
                .withCornersRadius(8).withBlurRadius(3).build();
        assertEquals(3, rounded.buildRequestOptions().getTransformations().size());

        Bitmap square = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap out = new ImageRequest.Builder("u").withScale(Config.SCALE.SQUARE_CROP).build()
                .buildRequestOptions().getTransformations().get(0)
                .transform(RuntimeEnvironment.getApplication(), square, 0, 0);
        assertEquals(20, out.getWidth());
        assertEquals(20, out.getHeight());
    }

    @Test
    public void dpToPxGivesTheNearestPixel() {
        assertEquals(300 * (int) DisplayUtil.getDensity(), DisplayUtil.dpToPx(300f));
    }

    @Test
    public void cacheOnlyFactoryAsksForDiskOnly() {
        assertTrue(ImageRequest.fromUrlCacheOnly("u").isCacheOnly());
    }

    @Test
    public void viewWithoutLayoutParamsGetsTheDefaultSize() {
        String url = OssUrlBuilder.INSTANCE.resizeUrlForView("https://img/a.png",
                new ImageView(RuntimeEnvironment.getApplication()));
        assertEquals("image/resize,h_" + DisplayUtil.dpToPx(300f),
                Uri.parse(url).getQueryParameter("x-oss-process"));
    }

    @Test
    public void rxLoaderFetchesBitmapFromServer() throws Exception {
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png.toByteArray())));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            ImageRequest request = new ImageRequest.Builder(server.url("/a.png").toString())
                    .withScale(Config.SCALE.FIT_CENTER).build();
            TestObserver<Bitmap> observer = ImageRxLoader.loadBitmap(request, context).test();
            for (int i = 0; i < 200 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
                ShadowLooper.idleMainLooper();
                observer.await(50, TimeUnit.MILLISECONDS);
            }
            observer.assertNoErrors();
            assertNotNull(observer.values().get(0));
            assertEquals("/a.png", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void failedLoadReachesTheSubscriberAsTheLoadError() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            ImageRequest request = new ImageRequest.Builder(server.url("/missing.png").toString()).build();
            for (TestObserver<?> observer : new TestObserver<?>[] {
                    ImageRxLoader.loadBitmap(request, context).test(), ImageRxLoader.loadGif(request, context).test()}) {
                for (int i = 0; i < 200 && observer.errorCount() == 0 && observer.valueCount() == 0; i++) {
                    ShadowLooper.idleMainLooper();
                    observer.await(50, TimeUnit.MILLISECONDS);
                }
                observer.assertError(e -> !(e instanceof NullPointerException));
            }
        } finally {
            server.shutdown();
        }
    }
}
