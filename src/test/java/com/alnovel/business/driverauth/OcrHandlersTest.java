package com.alnovel.business.driverauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnovel.business.driverauth.handle.CarOcrHandler;
import com.alnovel.business.driverauth.handle.DriverLicenseFrontOcrHandle;
import com.alnovel.business.driverauth.handle.OcrActionManager;
import com.alnovel.business.driverauth.handle.OcrHandler;
import com.alnovel.business.driverauth.handle.VehicleLicenseBackOcrHandle;
import com.alnovel.business.driverauth.handle.VehicleLicenseFrontOcrHandle;
import com.alnovel.business.driverauth.model.OcrActionModel;
import com.alnovel.business.driverauth.model.OcrPareParams;
import com.alnovel.business.driverauth.presenter.ocr.OcrActionHandlerFactory;
import com.alnovel.business.hybrid.model.OcrParseParam;
import com.alnovel.business.repo.model.ocr.OcrResult;
import com.cytavel.dbbundle.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which handler and card type each certificate of the page gets, and how a recognition answer reaches the presenter. */
@RunWith(RobolectricTestRunner.class)
public class OcrHandlersTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        if (server != null) LocalHitchGateway.stop(server);
    }

    /** Runs the recognition off the main thread; the network answer comes back through the main looper. */
    private static void recognize(OcrHandler handler, OcrPareParams params) throws InterruptedException {
        Thread worker = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, c) -> handler.recognizeImage("https://img.invalid/a.jpg", params, c));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }

    @Test
    public void eachUploadTypeGetsItsCardTypeHandlerAndPlace() {
        OcrParseParam param = new OcrParseParam();
        param.setBizScene("202");
        param.setUploadTypes(new String[]{"4", "5", "6", "3"});
        OcrActionManager manager = new OcrActionManager();
        manager.initActions(param);
        List<OcrActionModel> actions = manager.getActions();

        int[] cardTypes = {5, 9, 6, 3};
        Class<?>[] handlers = {VehicleLicenseBackOcrHandle.class, CarOcrHandler.class,
                VehicleLicenseFrontOcrHandle.class, DriverLicenseFrontOcrHandle.class};
        for (int i = 0; i < 4; i++) {
            OcrActionModel action = actions.get(i);
            assertEquals(cardTypes[i], action.getOcrCardType());
            assertEquals("202", action.getMBizScene());
            OcrHandler handler = OcrActionHandlerFactory.INSTANCE.createHandler(RuntimeEnvironment.getApplication(), action);
            assertEquals(handlers[i], handler.getClass());
            assertEquals(param.getUploadTypes()[i], handler.getTypeCode());
        }
        // the first pending one is taken; stepping back stops at the first
        actions.get(0).setCurrentStatus(5);
        assertSame(actions.get(1), manager.findPendingAction());
        assertSame(actions.get(0), manager.getPreviousAction(actions.get(1)));
        assertNull(manager.getPreviousAction(actions.get(0)));
        manager.resetAction(actions.get(0));
        assertSame(actions.get(0), manager.findPendingAction());
    }

    @Test
    public void refusedRecognitionGivesTheServerCodeAndAnUnreadableAnswerAFailure() throws Exception {
        server = LocalHitchGateway.start();
        server.enqueue(new MockResponse().setBody("{\"code\":30001,\"msg\":\"blurred\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"not-cipher-text\"}"));
        OcrActionModel action = new OcrActionModel();
        action.setMBizScene("201");
        action.setUploadType("3");
        OcrHandler handler = new DriverLicenseFrontOcrHandle(RuntimeEnvironment.getApplication(), action);
        List<String> calls = new ArrayList<>();
        OcrPareParams params = new OcrPareParams(101, "101");
        params.setSuccessCallBack((OcrResult r) -> { calls.add("ok"); return Unit.INSTANCE; });
        params.setFailCallBack((Integer code, String msg) -> { calls.add(code + " " + msg); return Unit.INSTANCE; });

        recognize(handler, params);
        assertEquals("[30001 blurred]", calls.toString());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("hitch.register.getOcrInfo", body.getString("action"));
        assertEquals(3, body.getInt("ocrCardType"));
        assertEquals("201", body.getString("bizScene"));
        assertEquals("https://img.invalid/a.jpg", body.getString("url"));

        recognize(handler, params);
        assertEquals(2, calls.size());
        assertTrue(calls.get(1).startsWith("0 "));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void anUnreadableVehicleLicenceAnswerReportsAFailure() throws Exception {
        server = LocalHitchGateway.start();
        OcrActionModel action = new OcrActionModel();
        action.setMBizScene("201");
        List<String> calls = new ArrayList<>();
        OcrPareParams params = new OcrPareParams(101, "101");
        params.setSuccessCallBack((OcrResult r) -> { calls.add("ok"); return Unit.INSTANCE; });
        params.setFailCallBack((Integer code, String msg) -> { calls.add("fail " + code); return Unit.INSTANCE; });
        for (OcrHandler handler : new OcrHandler[]{
                new VehicleLicenseFrontOcrHandle(RuntimeEnvironment.getApplication(), action),
                new VehicleLicenseBackOcrHandle(RuntimeEnvironment.getApplication(), action),
                new CarOcrHandler(RuntimeEnvironment.getApplication(), action)}) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"not-cipher-text\"}"));
            recognize(handler, params);
        }
        assertEquals("[fail 0, fail 0, fail 0]", calls.toString());
    }
}
