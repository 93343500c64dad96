package com.cytavel.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cytavel.hotfix.core.Config;
import com.cytavel.hotfix.core.HelloHotFix;
import com.cytavel.hotfix.core.HotfixUUIDCore;
import com.cytavel.hotfix.core.Props;
import com.cytavel.hotfix.entity.PatchInfo;
import com.cytavel.hotfix.server.HelloDataRepo;
import com.cytavel.hotfix.server.HelloDownloadManager;
import com.cytavel.hotfix.utils.HelloHotFixSpManager;
import com.cytavel.hotfix.utils.PatchFiles;

import java.net.InetAddress;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hotfix asks its server (the config's server url) for the patch of this build. */
@RunWith(RobolectricTestRunner.class)
public class HotFixFetchTest {

    @Test
    public void fetchesPatchInfoAndRejectsFailedReply() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            Props props = new Props("1.4.7", "u1", "dev1", "Zxh02", "62", new String[]{"GooglePlay"}, "1010407");
            HelloHotFix.INSTANCE.init(RuntimeEnvironment.getApplication(),
                    new Config.Builder(true, props).setServerUrl(server.url("/api").toString()).build());

            server.enqueue(new MockResponse().setBody(
                    "{\"code\":0,\"data\":{\"releaseId\":\"r2\",\"patchMD5\":\"abc\",\"downloadUrl\":\"https://p/x.apk\"}}"));
            PatchInfo patch = HelloDataRepo.INSTANCE.fetchPatchInfo("r1");
            assertEquals("r2", patch.getReleaseId());
            assertEquals("abc", patch.getPatchMD5());
            JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
            assertEquals("hotfix.patch.check", body.getString("action"));
            assertEquals("r1", body.getString("releaseId"));

            server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"no\"}"));
            assertNull(HelloDataRepo.INSTANCE.fetchPatchInfo("r1"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void downloadWithWrongMd5KeepsNoPatch() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            server.enqueue(new MockResponse().setBody("patch-bytes"));
            PatchInfo patch = new PatchInfo("r3", "0123456789abcdef0123456789abcdef",
                    server.url("/p.apk").toString(), null);
            HelloDownloadManager.INSTANCE.downloadPatch(RuntimeEnvironment.getApplication(), patch);
            assertFalse(PatchFiles.getPatchFile(RuntimeEnvironment.getApplication()).exists());
            assertFalse(PatchFiles.getTempPatchFile(RuntimeEnvironment.getApplication()).exists());
            assertNull(HelloHotFixSpManager.INSTANCE.getPatchInfo(RuntimeEnvironment.getApplication()).getReleaseId());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void hotfixIdIsKeptAfterALogLine() {
        String id = HotfixUUIDCore.Companion.getOrCreateUuid(RuntimeEnvironment.getApplication());
        HotfixUUIDCore.Companion.appendLog(RuntimeEnvironment.getApplication(), "download fail;\n");
        assertEquals(15, id.length());
        assertEquals(id, HotfixUUIDCore.Companion.getOrCreateUuid(RuntimeEnvironment.getApplication()));
    }
}
