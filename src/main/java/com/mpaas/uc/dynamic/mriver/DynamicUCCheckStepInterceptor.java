/*
 * Holds an app's prepare flow after its offline-package step until the UC kernel is ready. init
 * and onGetAppInfo store the context, callback and app model. after checks start flags and a
 * config value, and if UC is needed but not ready it shows loading and starts asynchronous UC
 * init. It later advances or fails the flow through the controller. Init failures are also
 * reported to APM on a background executor, while before and onError take no action.
 */
package com.mpaas.uc.dynamic.mriver;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.integration.tracker.APMTracker;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.util.HashMap;
import java.util.Map;

/**
 * step拦截器
 */
public class DynamicUCCheckStepInterceptor implements StepInterceptor {

    private static final String TAG = "DynamicUCCheckStep";

    /**
     * Set by init; if init has not run, after sees a null context and skips the UC check.
     */
    PrepareCallback mPrepareCallback;
    PrepareContext mPrepareContext;
    AppModel mAppModel;

    @Override
    public void init(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        this.mPrepareContext = prepareContext;
        this.mPrepareCallback = prepareCallback;
    }

    @Override
    public void onGetAppInfo(AppModel appModel) {
        this.mAppModel = appModel;
    }

    @Override
    public boolean before(PrepareStep prepareStep, PrepareController prepareController) {
        return false;
    }

    @Override
    public boolean after(PrepareStep prepareStep, final PrepareController prepareController) {
        //离线包步骤之后
        if(StepType.OFFLINE == prepareStep.getType() &&
                mPrepareContext != null &&
                mPrepareContext.getStartParams() != null){
            // needUC forces init, while ignoreUC opts out only of the global default and not of
            // needUC.
            boolean needUC = BundleUtils.getBoolean(mPrepareContext.getStartParams(), "needUC", false);
            boolean ignoreUC = BundleUtils.getBoolean(mPrepareContext.getStartParams(), "ignoreUC", false);
            // Any config value other than "no" (case-insensitive), including the empty default,
            // leaves allNeedUC true.
            boolean allNeedUC = !"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("allNeedUC", ""));//默认需要初始化

            // Example: allNeedUC true, ignoreUC true and needUC false give false; config "NO" with
            // needUC true gives true.
            boolean doInit = (allNeedUC && !ignoreUC) || needUC;

            RVLogger.d(TAG, "after offline, check state: " + doInit + " " + ignoreUC + " " + allNeedUC +" "+ MRUCService.ucReady);
            if(doInit){
                // When UC is already ready this returns false, the same as when no init is needed.
                if(MRUCService.ucReady){
                    return false;//ready，不处理
                }else{
                    //展示loading
                    mPrepareCallback.showLoading(true, mPrepareContext.getEntryInfo());

                    // Init runs against the application context from the environment service, not
                    // against the prepare context.
                    Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                    MRUCService.getInstance().init(application, new MRUCInitCallback() {
                        @Override
                        public void onFailed(int res, String msg) {
                            logUCInitErr(res, msg);
                            RVLogger.d(TAG, "after offline, check result: failed code="+res+" msg="+msg);

                            if(prepareController != null){
                                // Error code "9"; res -2 with msg "x" gives the message "uc not
                                // inited,msg=-2_x".
                                PrepareException exception = new PrepareException("9", "uc not inited,msg=" + res + "_" + msg);
                                exception.setNeedShowFail(true);
                                prepareController.moveToError(exception);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            RVLogger.d(TAG, "after offline, check result: success");
                            if(prepareController != null){
                                prepareController.moveToNext();
                            }
                        }
                    });
                    // Only this path returns true; the callback above then calls moveToNext or
                    // moveToError once init finishes.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onError(PrepareException prepareException, PrepareController prepareController) {
        return false;
    }

    /**
     * Reports a UC init failure as MINI_UC_INIT_ERR with UC version, code and message tags, off
     * the calling thread on the NORMAL executor; any error while building or sending the report is
     * only logged.
     */
    private void logUCInitErr(final int code, final String msg) {
        final RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
        rvExecutorService.getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("monitor", null);
                    Map<String, String> tags = new HashMap<>();
                    tags.put("version", UcSdkConstants.UC_VERSION);
                    tags.put("code", code + "");
                    tags.put("msg", msg);

                    APMTracker.logNebulaTech("MINI_UC_INIT_ERR", params, null, tags, null);
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
        });
    }

}
