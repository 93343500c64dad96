package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.entity.CarCertEntity;
import com.cytavel.middle.securitycenter.entity.CertFinishEvent;
import com.cytavel.middle.securitycenter.entity.VideoConfig;
import com.cytavel.middle.securitycenter.horizontal.PrepareTakeVideoActivity;
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity;
import com.cytavel.middle.securitycenter.horizontal.help.SpanU;
import com.cytavel.middle.securitycenter.horizontal.util.ShootHintFormatter;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The car-video page (PrepareTakeVideoActivity) and the filming screen it opens (TakeVideoActivity). */
@RunWith(RobolectricTestRunner.class)
public class CarVideoCaptureTest {
    private SecurityCenterServer local;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
    }

    @After
    public void tearDown() throws Exception {
        local.close();
    }

    private static Intent pageIntent() {
        VideoConfig config = new VideoConfig();
        config.setShootSubTitle("保持<车牌>清晰");
        config.setPreview_notice("请从车辆<左前方>拍摄");
        CarCertEntity entity = new CarCertEntity();
        entity.setPlateNum("浙A12345");
        entity.setVideoConfig(config);
        return new Intent(RuntimeEnvironment.getApplication(), PrepareTakeVideoActivity.class)
                .putExtra(PrepareTakeVideoActivity.CAR_CERT_KEY, entity);
    }

    private static PrepareTakeVideoActivity openPage() {
        PrepareTakeVideoActivity page = Robolectric.buildActivity(PrepareTakeVideoActivity.class, pageIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (its clock too) until the condition holds; the uploads answer on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void filmedClipIsUploadedAndAFailedUploadKeepsItForARetry() throws Exception {
        PrepareTakeVideoActivity page = openPage();
        assertEquals("拍摄要求", text(page, R.id.text_top));
        assertEquals("保持车牌清晰\n", text(page, R.id.tv_desc));

        page.findViewById(R.id.ll_shoot).performClick();
        ShadowActivity.IntentForResult filming = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TakeVideoActivity.class.getName(), filming.intent.getComponent().getClassName());
        assertEquals(1002, filming.requestCode);
        JSONObject params = new JSONObject(filming.intent.getStringExtra("params"));
        assertEquals("201", params.getString("bizScene"));
        assertEquals("请从车辆<左前方>拍摄", params.getString("previewNotice"));

        File clip = File.createTempFile("car", ".mp4");
        shadowOf(page).receiveResult(filming.intent, Activity.RESULT_OK, new Intent().putExtra("path", clip.getPath()));
        assertEquals("拍摄完成，请确认视频", text(page, R.id.tv_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_video).getVisibility());

        page.findViewById(R.id.ll_shoot).performClick();
        assertEquals("视频上传中(预计10s)", text(page, R.id.tv_title));
        // no upload token from the gateway: the OSS upload fails, the page offers the clip again
        await(() -> page.findViewById(R.id.iv_retry).getVisibility() == View.VISIBLE);
        assertEquals("返回重拍", text(page, R.id.tv_confirm));
        assertTrue(local.requests.size() > 0);
        assertNull(local.last("safe.center.car.check"));
        assertFalse(page.isFinishing());

        // the retake button films again instead of closing the page
        page.findViewById(R.id.tv_confirm).performClick();
        assertEquals(TakeVideoActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(page.isFinishing());
    }

    @Test
    public void filmingScreenRecordsTheCountdownAndHandsTheClipBack() throws Exception {
        PrepareTakeVideoActivity page = openPage();
        page.findViewById(R.id.ll_shoot).performClick();
        Intent filming = shadowOf(page).getNextStartedActivityForResult().intent;

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakeVideoActivity screen = Robolectric.buildActivity(TakeVideoActivity.class, filming).setup().get();
        await(() -> ((ViewGroup) screen.findViewById(R.id.frameLayoutCameraShow)).getChildCount() == 1);
        assertEquals("请从车辆左前方拍摄", text(screen, R.id.textViewTip));

        screen.findViewById(R.id.ivShoot).performClick();
        await(() -> text(screen, R.id.textViewTip).startsWith("拍摄中"));
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getStringExtra("path").endsWith(".mp4"));
        assertEquals(0, result.getIntExtra("isAlbum", -1));
    }

    @Test
    public void aNoticeWithAnUnclosedBracketKeepsItsText() {
        assertEquals("从左前方拍摄，车牌清晰", SpanU.INSTANCE.highlightMarked("从<左前方>拍摄，<车牌清晰").toString());
    }

    @Test
    public void aHintWithAnUnclosedBracketKeepsItsText() {
        assertEquals("请从车辆左前方拍摄", ShootHintFormatter.INSTANCE.parseColorTags("请从车辆<左前方拍摄").toString());
    }

    @Test
    public void aFinishedCertificationClosesThePageAndARetryKeepsIt() {
        PrepareTakeVideoActivity page = openPage();
        EventBus.getDefault().post(new CertFinishEvent(true, "2001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        EventBus.getDefault().post(new CertFinishEvent(false, "1001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
