/*
 * Runs app startup from onCreate. It records launch timestamps, adds a user-agent suffix, resolves
 * the environment tag, then builds and runs the startup task chains. The order is fixed: envTag is
 * settled first, by initEnv and possibly replaced by DoraemonKitNoop.resolveEnvironment. Only then
 * is isRelease derived, and only then do any tasks receive either value. The normal task chain and
 * the initUMeng task run only in the main process, while the idle chain is built in every process.
 * Subclasses supply the starting environment through initEnv.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.LaunchTimestamps;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DnsCacheTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.FlutterTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.MpaasAndFaceTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.delay.DeepLinkTask;
import com.cytavel.atlas.application.task.delay.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.delay.HLRouterNetTask;
import com.cytavel.atlas.application.task.delay.LazyModuleTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.utils.ProcessUtils;
import com.cytavel.bundlelibrary.util.AppInfoUtil;
import com.cytavel.settings.TaskSettings;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.doraemonkitnoop.DoraemonKitNoop;
import com.cytavel.hotfix.reporter.TinkerReporters;
import com.cytavel.router.SchemeWhitelist;
import com.cytavel.startup.AppContextProvider;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.hello.pet.support.startup.StartupTimer;
import app.cytavel.executor.BackgroundExecutor;

public abstract class CytaVelApp extends App {

    /**
     * Stays false until onCreate assigns it. initUMeng and initNormalTask read it, so both must
     * run after that assignment.
     */
    private boolean isMainProcess = false;
    /**
     * True only when the final envTag is exactly "pro". It is passed to many startup tasks.
     */
    private boolean isRelease;


    /**
     * Starts as the value from initEnv and is replaced when DoraemonKitNoop resolves a non-null
     * name.
     */
    private String envTag;
    //初始化环境
    protected abstract String initEnv();

    public CytaVelApp(Application application,
                        int tinkerFlags,
                        boolean tinkerLoadVerifyFlag,
                        long applicationStartElapsedTime,
                        long applicationStartMillisTime,
                        Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Recorded after super so the timestamp marks the end of the base attach.
        LaunchTimestamps.baseAttachedAt = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {

        // Marked before super.onCreate so the measured span covers App.onCreate too.
        StartupTimer.INSTANCE.recordTimestamp("applicationInitTimestamp");

        LaunchTimestamps.createStartedAt = System.currentTimeMillis();
        // Must come before getAppContext() below, because App.onCreate is where mApp gets set.
        super.onCreate();

        // With a version name of 1.2.3, the appended text is "; app=skRechargeApp; version=1.2.3".
        AppInfoUtil.setUserAgentOverride("; app=skRechargeApp; version=" +
                AppInfoUtil.getVersionName(getAppContext()), true);


        //环境参数
        envTag = initEnv();
        // Must be set before initUMeng and initNormalTask, since both check this flag.
        isMainProcess = ProcessUtils.isMainProcess(getApplication());

        //初始化友盟
        initUMeng(getAppContext());


        DoraemonKitNoop.init(getApplication());
        String envName = DoraemonKitNoop.resolveEnvironment(envTag);
        // A null result leaves the tag from initEnv in place.
        if (envName != null) {
            envTag = envName;
        }

        // The constant is on the left, so a null envTag yields false instead of throwing. For
        // example, "pro" gives true and "uat" gives false.
        isRelease = "pro".equals(envTag);
        // The task manager and config switches are enabled before either task chain is built.
        initTaskManager();
        initNormalTask();
        initIdleTask();
        // Taken after both chains have been set up and the normal chain has been awaited.
        LaunchTimestamps.createFinishedAt = System.currentTimeMillis();
        StartupTimer.INSTANCE.recordTimestamp("applicationFinishTimestamp");
        //添加白名单
        SchemeWhitelist.INSTANCE.addDefaultScheme("hellosk");
    }


    /**
     * 初始化普通任务
     */
    private void initNormalTask() {
        // Tasks are added in a fixed order and receive the already final envTag and isRelease. The
        // provider itself is created in every process.
        Application application = getApplication();
        AppContextProvider appContextProvider = AppContextProvider.create(application, isRelease);
        // In any other process nothing is added or started.
        if (isMainProcess) {
            // CheatingDetectionTask gets component(), which works here because App.onCreate has
            // already set mApp.
            appContextProvider.addTask(new RxPlugin())
                    .addTask(new DatabaseTask(envTag))//数据库
                    .addTask(new AppEnvironmentTask(envTag))//环境初始化
                    .addTask(new UbtTask(isRelease, envTag))//ubt埋点
                    .addTask(new NetTask(isRelease, envTag))//网络、tcp相关
                    .addTask(new MpaasAndFaceTask()) // Mpaas & 刷脸
                    .addTask(new UriRouterTask(isRelease, envTag))// uri路由
                    .addTask(new SNInitTask(isRelease, envTag))
                    .addTask(new AdvertTask(envTag))// 小广告
                    .addTask(new DnsCacheTask()) // dns缓存
                    .addTask(new ApmTask(envTag))
                    .addTask(new ConstrictModuleTask(envTag))//限行模块
                    .addTask(new LogTask(isRelease, envTag))//Log日志
                    .addTask(new MapTask(isRelease))//地图
                    .addTask(new ResourceTask())//资源初始化
                    .addTask(new NotificationTask())//通知栏加载
                    .addTask(new CheatingDetectionTask(component()))
                    .addTask(new ActivityLifecycleTask())//页面生命周期
                    .addTask(new HelloThirdPartyAuthTask())
                    .addTask(new BundleLibraryTask())//初始化BundleLibrary
                    .addTask(new UpdateLibTask(isRelease, envTag))//升级库初始化
                    .addTask(new DeviceInfoTask())//初始化设备信息
                    .addTask(new HelloCacheTask())
                    .addTask(new FlutterTask())
                    .addTask(new HLRouterTask(application))
                    .addTask(new DateTimeInitTask())
                    .addTask(new AbTestTask(application, isRelease, envTag))
                    .addTask(new HelloAllPayTask(isRelease, envTag))
                    .addTask(new DelayActionQueueInitTask());

            // start is followed directly by await, so onCreate does not move on to initIdleTask
            // until await returns.
            appContextProvider.start();
            appContextProvider.await();
        }
    }

    /**
     * 初始化任务管理器
     */
    private void initTaskManager() {
        // The task manager is created before the configuration switches are turned on.
        TaskManager.initialize(getApplication(), true);
        //初始化配置中心
        ConfigCenterManager.setEnabled(true);
        TaskSettings.INSTANCE.setEnabled(true);
    }

    /**
     * 初始化空闲时需要做的任务
     */
    private void initIdleTask() {
        // Unlike initNormalTask, this chain has no main-process check. HLRouterNetTask gets the
        // resolved envTag.
        Application application = getApplication();
        new DelayInitDispatcher(application)
                .addTask(new DeepLinkTask())
                .addTask(new LazyModuleTask(application))
                .addTask(new HLRouterNetTask(envTag))
                .start();
    }

    @Override
    protected TinkerReporters getHelloTinkerReporters() {
        // Only hands back the base reporters.
        return super.getHelloTinkerReporters();
    }

    /**
     * 初始化友盟
     */
    private void initUMeng(final Context context) {
        // Submitted to the background executor, so onCreate does not wait for it. It is skipped
        // outside the main process.
        if (isMainProcess) {
            BackgroundExecutor.getInstance().execute(new UMTask(context));
        }
    }


}
