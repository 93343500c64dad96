/*
 * Holds a mini-program launch until the UC web kernel is initialized, when launch parameters or
 * config require it. The prepare framework calls init to store the context and callback, and
 * after() then acts only once the OFFLINE step has finished. If the kernel is required and not yet
 * ready, after() shows loading, starts MRUCService init and returns true. The init callback then
 * advances the controller, or reports the failure on a background executor and moves the
 * controller to an error.
 */
package com.mpaas.myweb.dynamic.mriver;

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
import com.mpaas.mriver.integration.tracker.APMTracker;
import com.mpaas.mriver.myweb.MYWebSdkConstants;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态uc确认
 */
public class DynamicUCCheckInterceptor implements StepInterceptor {

    private static final String logTag = "DynamicUCCheckStep" ;

    /**
     * Set only by init; after() returns false without checking anything while it is null.
     */
    PrepareContext prepareContext;
    /**
     * Set only by init and used in after() to show loading, so init has to run before a step that
     * needs the kernel.
     */
    PrepareCallback prepareCallback ;
    AppModel appModel ;


    @Override
    public void onGetAppInfo(AppModel appModel) {
        this.appModel = appModel;
    }

    /**
     * Sends a MINI_UC_INIT_ERR tracker event with the SDK version, error code and message on the
     * NORMAL executor, so the init callback does not wait on reporting; any Throwable from
     * tracking is only logged.
     */
    private void reportInitError(int code, String msg) {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> monitorPoints = new HashMap<>();
                            monitorPoints.put("monitor", null);
                            Map<String, String> monitorPoint = new HashMap<>();
                            monitorPoint.put("version", MYWebSdkConstants.MYWEB_VERSION);
                            monitorPoint.put("code", code + "");
                            monitorPoint.put("msg", msg);
                            APMTracker.logNebulaTech("MINI_UC_INIT_ERR", monitorPoints, null, monitorPoint, null);
                        } catch (Throwable t) {
                            RVLogger.e(logTag, t);
                        }
                    }
                });
    }

    @Override
    public boolean before(PrepareStep prepareStep, PrepareController prepareController) {
        // Nothing is intercepted before a step; the check happens only in after().
        return false;
    }

    @Override
    public boolean after(PrepareStep prepareStep, final PrepareController prepareController) {

        // Only the end of the OFFLINE step is checked, and without start params there are no flags
        // to read, so the launch goes on unchanged.
        if(prepareStep.getType() != StepType.OFFLINE || prepareContext == null || prepareContext.getStartParams() == null) {
            return false ;
        }
        boolean needUC = BundleUtils.getBoolean(prepareContext.getStartParams(), "needUC", false) ;
        boolean ignoreUC = BundleUtils.getBoolean(prepareContext.getStartParams(), "ignoreUC", false) ;
        // Any config value other than "no" (case ignored), including the empty default, means
        // every app needs the kernel.
        boolean allNeedUC = !"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("allNeedUC", ""));
        // needUC forces the check, while ignoreUC can only opt out of the global switch; e.g.
        // config "" with ignoreUC=true gives allNeedUC=true and switchOn=false unless needUC is
        // true.
        boolean switchOn = (allNeedUC && !ignoreUC) || needUC;
        RVLogger.d(logTag, "after offline, check state: "+ switchOn +" "+ ignoreUC +" "+ allNeedUC +" "+ MRUCService.ucReady );
        if (switchOn) {
            if(MRUCService.ucReady){
                return false ;
            }
            prepareCallback.showLoading(true, prepareContext.getEntryInfo());
            Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            // Init completes asynchronously; the callbacks resume or fail the prepare flow through
            // the captured controller.
            MRUCService.getInstance().init(context, new MRUCInitCallback() {
                @Override
                public void onFailed(int errorCode, String errorDesc) {
                    reportInitError(errorCode, errorDesc);
                    RVLogger.d(logTag, "after offline, check result: failed code="+errorCode+" msg="+errorDesc);
                    if (prepareController != null) {
                        // The message joins code and description, e.g. 3 and "x" give "uc not
                        // inited,msg=3_x", and needShowFail marks the error to be shown.
                        PrepareException exception = new PrepareException("9", "uc not inited,msg=" + errorCode + "_" + errorDesc);
                        exception.setNeedShowFail(true);
                        prepareController.moveToError(exception);
                    }
                }

                @Override
                public void onSuccess() {
                    RVLogger.d(logTag, "after offline, check result: success");
                    if (prepareController != null) {
                        prepareController.moveToNext();
                    }
                }
            });
            // Returning true tells the controller this interceptor has taken over the step; the
            // flow continues only when a callback above calls moveToNext or moveToError.
            return true ;
        }
        return false;
    }

    @Override
    public void init(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        this.prepareContext = prepareContext ;
        this.prepareCallback = prepareCallback ;
    }

    @Override
    public boolean onError(PrepareException e, PrepareController prepareController) {
        return false;
    }
}
