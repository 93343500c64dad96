package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.bundlelibrary.BundleConfig;
import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity;
import com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity;
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity;
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordListener;
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager;
import com.cytavel.middle.securitycenter.db.AudioRecordDao;
import com.cytavel.middle.securitycenter.db.AudioRecordDatabase;
import com.cytavel.middle.securitycenter.db.AudioRecordEntity;
import com.cytavel.middle.securitycenter.db.AudioRecordRepository;
import com.cytavel.middle.securitycenter.dialog.SCBottomTipDialog;
import com.cytavel.middle.securitycenter.dialog.SCTripSafeGuaranteeDialog;
import com.cytavel.middle.securitycenter.entity.AudioIntent;
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry;
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult;
import com.cytavel.middle.securitycenter.util.ConfirmDialogExtKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Trip recording: the trip-safety pop-up and the record details start it, the manager keeps, uploads and reports its fragments. */
@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {
    private SecurityCenterServer local;
    private Application app;
    private AudioRecordDao dao;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"u-1\"}");
        dao = AudioRecordDatabase.provider.getInstance(app).audioRecordDao();
        AudioRecordRepository.INSTANCE.setDao(dao);
        local.answer("safe.center.record.submit", "{\"code\":0,\"data\":true}");
    }

    @After
    public void tearDown() throws Exception {
        if (AudioRecordManager.INSTANCE.isRecording()) {
            AudioRecordManager.INSTANCE.stopRecord(app);
            SecurityCenterServer.await(() -> !AudioRecordManager.INSTANCE.isRecording());
        }
        AccountManager.getInstance().getAccountDao().setUserInfo(null);
        AccountManager.getInstance().getAccountInfo().setToken(null);
        local.close();
    }

    @Test
    public void turningOnTheRecordingInTheTripSafetyPopUpStartsRecordingTheOrder() throws Exception {
        local.answer("safe.center.record.status", "{\"code\":0,\"data\":{\"soundAuthStatus\":\"1\"}}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SafeGuaranteeResult data = new SafeGuaranteeResult("行程安全保障", Arrays.asList(
                new GuaranteeEntry("CONTACT", "紧急联系人", null, "已设置", "1", null),
                new GuaranteeEntry("SOUND_RECORD", "行程录音", null, null, "0", null)), "安全小贴士", Arrays.asList("上车前核对车牌"));
        SCTripSafeGuaranteeDialog dialog = SCTripSafeGuaranteeDialog.DialogFactory.create(data, 1, "o-1", null, 50);
        dialog.showDialog(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        View view = dialog.requireView();
        assertEquals("行程安全保障", ((TextView) view.findViewById(R.id.tv_tips_title)).getText().toString());
        RecyclerView rows = view.findViewById(R.id.rv_contacts);
        // the contacts row opens the emergency contacts for a signed-in user
        AccountManager.getInstance().getAccountInfo().setToken("token-1");
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(EmergencyContactActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SwitchButton record = (SwitchButton) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getViewByPosition(rows, 1, R.id.sc_audio);
        assertFalse(record.isChecked());
        record.performClick();

        SecurityCenterServer.await(() -> AudioRecordManager.INSTANCE.isRecording());
        assertEquals("o-1", AudioRecordManager.INSTANCE.recordingOrderGuid());
        JSONObject submit = local.last("safe.center.record.submit");
        assertEquals("1", submit.getString("status"));
        assertEquals("1003", submit.getString("sceneNo"));
        assertTrue(record.isChecked());

        // switching it off while the server call fails: the switch goes back on, it records on
        local.answer("safe.center.record.submit", "{\"code\":500,\"msg\":\"busy\"}");
        int sent = local.requests.size();
        record.performClick();
        SecurityCenterServer.await(() -> local.requests.size() > sent && record.isChecked());
        Thread.sleep(200);
        assertTrue(AudioRecordManager.INSTANCE.isRecording());
    }

    @Test
    public void theRecordDetailsOpenTheAuthorisationAndRecordOnceAgreed() throws Exception {
        local.answer("safe.center.record.authorize",
                "{\"code\":0,\"data\":{\"pageTitle\":\"行程录音\",\"title\":\"录音保护\",\"subTitle\":\"全程录音\",\"soundOpenStatus\":\"0\"}}");
        local.answer("safe.center.record.status", "{\"code\":0,\"data\":{\"soundAuthStatus\":\"0\"}}");
        Intent intent = new Intent(app, SCTripRecordDetailsActivity.class)
                .putExtra("userType", 1).putExtra("orderGuid", "o-2").putExtra("orderStatus", 50);
        SCTripRecordDetailsActivity screen = Robolectric.buildActivity(SCTripRecordDetailsActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        SecurityCenterServer.await(() -> "录音保护".equals(title.getText().toString()));
        assertEquals("1005", local.last("safe.center.record.authorize").getString("sceneNo"));

        // not yet authorised: turning the switch on opens the authorisation page and the switch stays off
        SwitchButton record = screen.findViewById(R.id.cl_instruction_switch);
        record.performClick();
        ShadowActivity shadow = shadowOf(screen);
        SecurityCenterServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent auth = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SCRecordAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("1005", auth.getStringExtra("sceneNo"));
        assertFalse(record.isChecked());

        shadow.receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("resultAuth", 1));
        SecurityCenterServer.await(() -> AudioRecordManager.INSTANCE.isRecording());
        assertEquals("o-2", AudioRecordManager.INSTANCE.recordingOrderGuid());
        assertEquals("1", local.last("safe.center.record.submit").getString("status"));
        assertTrue(record.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_record).getVisibility());

        // closing, confirmed, while the server says the trip's recording may not stop: the switch goes back on, it records on
        local.answer("safe.center.record.submit", "{\"code\":0,\"data\":false,\"msg\":\"行程中不能关闭\"}");
        record.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("tag_button_1").performClick();
        SecurityCenterServer.await(() -> "0".equals(local.last("safe.center.record.submit").optString("status")));
        SecurityCenterServer.await(record::isChecked);
        assertTrue(AudioRecordManager.INSTANCE.isRecording());

        // closing, confirmed, while the server call fails: the switch goes back on, it records on
        local.answer("safe.center.record.submit", "{\"code\":500,\"msg\":\"busy\"}");
        int sent = local.requests.size();
        record.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("tag_button_1").performClick();
        SecurityCenterServer.await(() -> local.requests.size() > sent && record.isChecked());
        Thread.sleep(200);
        assertTrue(AudioRecordManager.INSTANCE.isRecording());
    }

    @Test
    public void stoppingReportsTheUploadedFragmentsAndKeepsTheOnesNotUploaded() throws Exception {
        // uploaded before, its report did not go through
        dao.insert(new AudioRecordEntity(0, "u-1", "o-0", 50, 1, 1000L, 1000L, 5000L, 1, "/gone/1000_1.m4a",
                "audio/o-0/1000_1.m4a", "etag-0", AudioRecordManager.STATUS_UPLOADED));
        local.answer("safe.center.record.report", "{\"code\":0,\"data\":{\"title\":\"录音已上传\",\"desc\":\"可在行程中查看\"}}");
        List<String> calls = new CopyOnWriteArrayList<>();
        AudioRecordListener listener = new AudioRecordListener() {
            @Override public void onRecordStart(String orderId) { calls.add("start " + orderId); }
            @Override public void onRecordStop(String orderId) { calls.add("stop " + orderId); }
            @Override public void onUploadComplete(String orderId, String title, String desc) { calls.add("complete " + orderId + " " + title); }
            @Override public void onUploadFail(String orderId, int errorCode, String errorMessage) { calls.add("fail " + orderId); }
            @Override public void onRecordError(String orderId, int errorCode, String errorMessage) { calls.add("error " + orderId); }
        };
        AudioRecordManager.INSTANCE.registerListener(listener);
        try {
            AudioRecordManager.INSTANCE.startRecord(app, new AudioIntent("o-3", null, 50, 2, "1005"));
            SecurityCenterServer.await(() -> !dao.findByUserAndStatus("u-1", AudioRecordManager.STATUS_RECORDING).isEmpty());
            AudioRecordEntity recording = dao.findByUserAndStatus("u-1", AudioRecordManager.STATUS_RECORDING).get(0);
            assertEquals("o-3", recording.getOrderId());
            assertEquals(2, recording.getRoleType());
            assertEquals(Arrays.asList("start o-3"), calls);

            // a second start while recording is not taken
            AudioRecordManager.INSTANCE.startRecord(app, new AudioIntent("o-4", null, 50, 1, "1003"));
            ShadowLooper.idleMainLooper();
            assertEquals("o-3", AudioRecordManager.INSTANCE.recordingOrderGuid());

            // the app swiped away from the recent apps while recording is tracked (Robolectric hands a receiver
            // registered with a permission only broadcasts sent with it)
            UbtTracker.getInstance().drainEvents();
            String permission = BundleConfig.Settings.getInstance().getPermission();
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"), permission);
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"), permission);
            ShadowLooper.idleMainLooper();
            int kills = 0;
            for (Map<String, Object> event : UbtTracker.getInstance().drainEvents()) {
                if ("risk_record_kill_gesture".equals(event.get("eventId"))) {
                    kills++;
                    JSONObject detail = new JSONObject(((Map<?, ?>) event.get("businessInfo")).get("recordingDetail").toString());
                    assertTrue(detail.getBoolean("isRecording"));
                    assertEquals("o-3", detail.getString("paxJourneyGuid"));
                }
            }
            assertEquals(1, kills);

            AudioRecordManager.INSTANCE.stopRecord(app);
            SecurityCenterServer.await(() -> calls.contains("fail o-3"));
        } finally {
            AudioRecordManager.INSTANCE.unregisterListener(listener);
        }
        assertEquals(Arrays.asList("start o-3", "stop o-3", "complete o-3 录音已上传", "fail o-3"), calls);
        JSONArray reported = local.last("safe.center.record.report").getJSONArray("recordList");
        assertEquals(1, reported.length());
        assertEquals("audio/o-0/1000_1.m4a", reported.getJSONObject(0).getString("ossPath"));
        assertTrue(dao.findByFilePath("/gone/1000_1.m4a").isEmpty());
        // no upload token was given: the new fragment waits, ended, for the next try
        List<AudioRecordEntity> waiting = dao.findByUserAndStatus("u-1", AudioRecordManager.STATUS_RECORDED);
        assertEquals(1, waiting.size());
        assertEquals("o-3", waiting.get(0).getOrderId());
    }

    @Test
    public void theUploadCompleteSheetClosesWhenTheSystemRecreatesItsScreen() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ConfirmDialogExtKt.showBottomUploadComplete(controller.get(), "录音已上传", "可在行程中查看");
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(SCBottomTipDialog.class.getName()));

        // rotated: the sheet comes back without its texts and actions, so it closes
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(SCBottomTipDialog.class.getName()));
    }
}
