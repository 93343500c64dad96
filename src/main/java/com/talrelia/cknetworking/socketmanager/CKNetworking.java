/*
 * Process-wide entry point that wires ConnectionInfo, the HTTP NetClient and a
 * SocketChannelManager for the TCP channel. init must run first, and later calls to it are
 * ignored, because it creates the socket manager and the notify dispatch proxy that start, restart
 * and stop rely on. Before start, setTcpHost must give a non-empty address and ConnectionInfo must
 * report ready, or the channel is closed again. start, restart and stop are queued on one
 * single-thread executor, so they run in the order they were submitted and off the caller's
 * thread.
 */
package com.talrelia.cknetworking.socketmanager;

import android.content.Context;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.data.HostAddress;
import com.talrelia.cknetworking.executor.GTaskScheduleThread;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.socketmanager.encrypt.DefaultEncryptorFactory;
import com.talrelia.cknetworking.socketmanager.encrypt.IEncryptorFactory;
import com.talrelia.cknetworking.tcp.ApiTcpClient;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public final class CKNetworking {

    private static final String TAG = "CKNetworking";
    /**
     * An eager singleton, created when the class loads and returned by getInstance.
     */
    private static final CKNetworking instance = new CKNetworking();
    /**
     * Created lazily by getClient or replaced by buildClient. Calling buildClient after init drops
     * the tcp client, sysTag, system code and crypto settings that init applied.
     */
    private NetClient client;
    /**
     * Makes only the first init take effect. closeTcp never resets it.
     */
    private boolean isInit = false;
    private NotifyDispatchProxy notifyDispatchProxy;
    private HostAddress tcpHostAddress;
    /**
     * Written by init on the caller's thread and read by tasks on tcpExecutor, so volatile makes
     * the assignment visible to that worker.
     */
    private volatile SocketChannelManager socketChannelManager;
    /**
     * Starts as true, but every init overload that takes no flag passes false, so after init it
     * holds the caller's choice.
     */
    private boolean isRelease = true;
    /**
     * Only init reads this flag and secretUrl, so enableDynamicCrypto must be called before init
     * to have any effect.
     */
    private boolean isDynamicCrypto = false;
    private String secretUrl = "";
    private IEncryptorFactory encryptorFactory = new DefaultEncryptorFactory();
    /**
     * One worker thread, so open, restart and close never overlap and run in the order they were
     * called.
     */
    private final ExecutorService tcpExecutor = Executors.newSingleThreadExecutor();

    private CKNetworking() {

    }

    /**
     * 检查环境是否可用
     */
    private void checkEnvironmentValid() throws IllegalStateException {
        // It throws instead of returning a flag, so startTcp and restartTcp can handle both
        // failures with one catch that closes the channel.
        if (tcpHostAddress == null || tcpHostAddress.isEmpty()) {
            throw new IllegalStateException("set ip address first before use tcp service!");
        }
        if (!ConnectionInfo.getInstance().isReady()) {
            throw new IllegalStateException("connection info is not ready!");
        }
    }

    public static NetClient client() {
        return getInstance().getClient();
    }

    /**
     * 关闭tcp服务
     */
    private void closeTcp() {
        // Teardown order: stop the scheduled tasks, detach the notify listener, clear the user
        // info and the encryptor, then close the channel.
        GTaskScheduleThread.getInstance().stop();
        Logger.d(TAG, "stop socket service");
        socketChannelManager.removeDataReceiveListenersByKey("0003");
        ConnectionInfo.getInstance().clearUserInfo();
        getClient().setEncryptor(null);
        socketChannelManager.close();
    }

    public static CKNetworking getInstance() {
        return instance;
    }

    /**
     * 重启tcp服务
     */
    private void restartTcp() {
        Logger.d(TAG, "restart socket service");
        try {
            checkEnvironmentValid();
            // Removing before adding leaves only the current proxy under "0003", the key the
            // notify dispatch proxy listens on, however many times restart or start runs.
            socketChannelManager.setHostAddress(tcpHostAddress);
            socketChannelManager.removeDataReceiveListenersByKey("0003");
            socketChannelManager.addDataReceiveListener("0003", notifyDispatchProxy);
            // Same setup as startTcp, but it calls restart on the existing manager instead of
            // open.
            socketChannelManager.restart();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Any failure of the environment check also tears down the channel and clears the user
            // info.
            closeTcp();
        }
    }

    /**
     * 启动tcp服务
     */
    private void startTcp() {
        Logger.d(TAG, "start socket service");
        try {
            checkEnvironmentValid();
            socketChannelManager.setHostAddress(tcpHostAddress);
            socketChannelManager.removeDataReceiveListenersByKey("0003");
            socketChannelManager.addDataReceiveListener("0003", notifyDispatchProxy);
            socketChannelManager.open();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            closeTcp();
        }
    }

    public void buildClient(OkHttpClient client) {
        this.client = new NetClient(client);
    }

    public void enableDynamicCrypto(boolean enableDynamicCrypto, String secretUrl) {
        this.isDynamicCrypto = enableDynamicCrypto;
        this.secretUrl = secretUrl;
    }

    public void enableLog(boolean enableLog) {
        Logger.setLogEnable(enableLog);
    }

    /**
     * This lazily created client is the one init configures if buildClient was not called first.
     */
    public NetClient getClient() {
        if (client == null) {
            client = new NetClient();
        }
        return client;
    }

    /**
     * Package-private access to the same manager that getSocketChannelManager returns.
     */
    SocketChannelManager getSocketChannel() {
        return socketChannelManager;
    }

    public SocketChannelManager getSocketChannelManager() {
        return socketChannelManager;
    }

    public void init(Context context,
                     String systemCode,
                     String sourceId,
                     int clientVersion) {
        // Defaults: not release, no sysTag, no custom dispatch key, and appId 0, so
        // ProtocolFactory builds the plain register protocol.
        init(context, systemCode, sourceId, clientVersion, false);
    }

    public void init(Context context,
                     String systemCode,
                     String sourceId,
                     int clientVersion,
                     boolean isRelease) {
        init(context, systemCode, sourceId, clientVersion, isRelease, null);
    }

    public void init(Context context,
                     String systemCode,
                     String sourceId,
                     int clientVersion,
                     boolean isRelease,
                     String sysTag) {
        init(context, systemCode, sourceId, clientVersion, isRelease, sysTag, null);
    }

    public void init(Context context,
                     String systemCode,
                     String sourceId,
                     int clientVersion,
                     boolean isRelease,
                     String sysTag,
                     String customDispatchKey) {
        init(context, systemCode, sourceId, clientVersion, isRelease, sysTag, customDispatchKey, 0);
    }

    public void init(Context context,
                     String systemCode,
                     String sourceId,
                     int clientVersion,
                     boolean isRelease,
                     String sysTag,
                     String customDispatchKey,
                     int appId) {
        if (isInit) {
            return;
        }
        setRelease(isRelease);
        // The application context is used so this long-lived singleton does not keep an Activity
        // alive.
        notifyDispatchProxy = new NotifyDispatchProxy(context.getApplicationContext(), customDispatchKey);
        ConnectionInfo.getInstance().setSystemCode(systemCode);
        ConnectionInfo.getInstance().setSourceId(sourceId);
        ConnectionInfo.getInstance().setClientVersion(clientVersion);
        // ProtocolFactory.createRegister reads this value to choose between the plain and the
        // app-id register protocol.
        ConnectionInfo.getInstance().setAppid(appId);
        socketChannelManager = new SocketChannelManager(context.getApplicationContext());
        // The API TCP client shares the same socket manager that start, restart and stop control.
        getClient().setApiTcpClient(new ApiTcpClient(socketChannelManager));
        getClient().set__sysTag(sysTag);
        getClient().setSystemCode(systemCode);
        getClient().buildOkHttpClientWithCrypto(context, isDynamicCrypto, secretUrl);
        isInit = true;
    }

    public void initClient(String clientId) {
        ConnectionInfo.getInstance().setClientId(clientId);
    }

    public boolean isRelease() {
        return isRelease;
    }

    /**
     * Also returns true when no host has been set yet, because equals(null) is false by the Object
     * contract.
     */
    public boolean isTcpAddressChange(String host, int port) {
        return !new HostAddress(host, port).equals(tcpHostAddress);
    }

    public void restart(Context ctx) {
        // Each call is queued on the TCP worker thread and returns before the restart finishes.
        tcpExecutor.execute(new Runnable() {

            @Override
            public void run() {
                restartTcp();
            }
        });
    }

    public void setAppVersion(String versionCode) {
        getClient().setVersion(versionCode);
    }

    public void setRelease(boolean isRelease) {
        this.isRelease = isRelease;
    }

    public void setTcpHost(String host, int port) {
        tcpHostAddress = new HostAddress(host, port);
    }

    /**
     * ConnectionInfo.getInstance() is the instance that ProtocolFactory's default createRequest
     * and createRegister read, so the token and user id set here reach requests and registrations
     * built that way. Each call replaces the encryptor with one built from this token and seed.
     */
    public void setUserInfo(String token, String userId, String encryptSeed) {
        ConnectionInfo.getInstance().setAccessToken(token);
        ConnectionInfo.getInstance().setUserId(userId);

        getClient().setEncryptor(encryptorFactory.createEncryptor(token, encryptSeed));
    }

    public void start(Context ctx) {
        // Queued on tcpExecutor, so it returns at once and the real open happens later, after any
        // earlier queued start, restart or stop.
        tcpExecutor.execute(new Runnable() {

            @Override
            public void run() {
                startTcp();
            }
        });
    }

    public void stop(Context ctx) {
        // Queued like start, so a stop submitted after a start runs after that start has finished.
        tcpExecutor.execute(new Runnable() {

            @Override
            public void run() {
                closeTcp();
            }
        });
    }

    /**
     * String keys for the broadcast that carries TCP notifications and for the permission needed
     * to receive it.
     */
    public static final class Notify {
        public static final String ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify";

        /**
         * 接受TCP通知广播的权限
         */
        public static final String PERMISSION_TCP_RECEIVER = "com.talrelia.cknetworking.permission.tcpreceiver";

        /**
         * 通知的码
         */
        public static final String EXTRA_NOTIFY_CODE = "com.talrelia.cksocketkit.socketmanager.notifyCode";

        /**
         * 被通知的用户
         */
        public static final String EXTRA_NOTIFY_USER_ID = "com.talrelia.cksocketkit.socketmanager.userId";

        /**
         * 通知的内容
         */
        public static final String EXTRA_NOTIFY_BODY = "com.talrelia.cksocketkit.socketmanager.notifyBody";

        /**
         * The extra key for the notification timestamp.
         */
        public static final String EXTRA_NOTIFY_TIMESTAMP = "com.talrelia.cksocketkit.socketmanager.timestamp";
    }
}
