/*
 * Decides whether a survey template may be shown and builds its view, in two flows that report
 * through listener callbacks. The first flow (prepareTemplate) asks the platform API through
 * checkFrequency whether the event may be shown, downloads the template JSON over OkHttp,
 * validates it and picks a view class by its templateType. The second flow (prepareTemplateV2)
 * fetches survey detail through Retrofit, gates on the server's isDisplay flag and builds a
 * WukongTemplateView from the wrapper's dslUrl. The manager is a process-wide singleton: init must
 * run before getInstance, and the enabled flag and frequency cache live on that one instance. It
 * also sends single-answer submissions and tracking events.
 */
package com.rentatix.sinan.engine

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.callback.ApiObserver
import com.rentatix.sinan.engine.cache.TemplateLocalFrequencyCache
import com.rentatix.sinan.engine.network.SNTemplateService
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.GetSurveyDetailReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.view.outlink.SNOutLinkView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import com.rentatix.sinan.view.problemcheck.SNProblemCheckView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView
import com.rentatix.sinan.view.useguide.SNUseGuideView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean
import com.rentatix.sinan.view.wukong.WukongTemplateView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit

/**
 * 指南针服务各种类型模板的展示管理器
 */
class SNTemplateManager private constructor(config: Config) {
    /**
     * Holds event keys for which the server answered "do not show"; once a key is marked,
     * checkFrequency answers locally without a network call. It lives only as long as this
     * instance, so a new init starts it empty.
     */
    private val frequencyCache = TemplateLocalFrequencyCache()

    companion object {
        // Volatile so an instance set by init on one thread is seen by getInstance on another.
        @Volatile
        private var instance: SNTemplateManager? = null

        @JvmStatic
        fun noOp() {}

        @JvmStatic
        fun getInstance(): SNTemplateManager {
            // Throws until init has run, even though the message speaks of a lateinit property.
            return instance ?: throw UninitializedPropertyAccessException("lateinit property manager has not been initialized")
        }

        @JvmStatic
        fun init(config: Config) {
            // Each call builds a fresh manager, replacing the previous one together with its
            // frequency cache and its enabled flag.
            instance = SNTemplateManager(config)
        }
    }

    // 是否启用防疲劳校验
    private var enabled = true

    /** 平台API的Retrofit对象，实例由外部构建提供 */
    private val retrofit: Retrofit = config.platformRetrofit
    /**
     * Used only to download first-flow template JSON files; platform API calls go through retrofit
     * instead.
     */
    private val okHttpClient: OkHttpClient = config.okHttpClient
    /**
     * Joined to the event key with no separator added, so it must end with one. For example, a
     * base ending in "tpl/" with eventKey "order" and quesId "12" requests "tpl/order/12.json".
     */
    private val templateBaseUrl: String = config.templateBaseUrl
    private val linkStarter: SNLinkStarter = config.snLinkStarter



    /**
     * Read only in prepareTemplate's onNext; the second flow and checkFrequency never consult it.
     */
    fun isEnabled(): Boolean = enabled

    /**
     * Setting false makes prepareTemplate load the template even when the frequency check says not
     * to show it.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }





    /**
     * The cache is consulted first, and a hit yields a locally built result with isUpinfo false.
     * Otherwise checkAntiFatigue is called with the current city and ad codes (null when
     * LocationManager has no instance). A response code of 0 returns the server data, and a
     * negative answer is cached for this event key. Any other code becomes SNException -101
     * carrying the server message.
     */
    private fun checkFrequency(
        codeKey: String,
        eventKey: String
    ): Observable<CheckFrequencyResult> {
        // The catch covers only an InternalError thrown while building the observable; failures
        // inside the returned stream reach the subscriber's onError instead.
        try {
            if (frequencyCache.isCached(eventKey)) {
                return Observable.just(
                    CheckFrequencyResult()
                        .also { it.isUpinfo = false }
                )
            } else {
                val templateService = retrofit.create(SNTemplateService::class.java)
                return templateService
                    .checkAntiFatigue(
                        CheckAntiFatigueInfoReq(
                            codeKey,
                            eventKey,
                            LocationManager.getInstance()?.cityCode,
                            LocationManager.getInstance()?.adCode
                        )
                    )
                    .map { baseResp ->
                        if (baseResp.code == 0) {
                            // If the code is 0 but data is null, the subscriber receives a
                            // NullPointerException through onError.
                            baseResp.data!!.also {
                                if (!it.isUpinfo) {
                                    // Only negative answers are remembered, so a shown event is
                                    // checked again next time, but a hidden one stays hidden
                                    // locally for the life of this manager.
                                    frequencyCache.markCached(eventKey)
                                }
                            }
                        } else {
                            throw SNException(
                                -101,
                                baseResp.msg
                            )
                        }
                    }
            }
        } catch (e: InternalError) {
            // 内部错误时按不展示处理
            return Observable.just(
                CheckFrequencyResult()
                    .also { it.isUpinfo = false }
            )
        }
    }

    /**
     * Wraps the callback-based ApiObserver in an Observable so that callers receive exactly one
     * wrapper or one error. The user id falls back to an empty string when it is absent. Errors:
     * -3 for a null body, -2 when the server does not ask to display, the exception thrown by
     * prepare, or a plain Exception carrying the API message.
     */
    private fun createTemplateV2Observable(
        context: Context,
        codeKey: String,
        surveyId: String
    ): Observable<TemplateModelWrapperV2> {
        return Observable.create<TemplateModelWrapperV2> { emitter ->
            val req = GetSurveyDetailReq().apply {
                this.codeKey = codeKey
                this.surveyId = surveyId
                val uid = DBAccessor.getInstance().userInfo.userNewId
                this.userNewId = uid ?: ""
            }

            retrofit.create(SNTemplateService::class.java)
                .getSurveyDetail(req)
                .subscribe(object : ApiObserver<HashMap<String, Any>>() {
                    override fun onApiSuccess(t: HashMap<String, Any>?) {
                        val json = t
                        if (json == null) {
                            emitter.onError(SNException(-3, "服务端返回数据错误"))
                            return
                        }
                        // Comparing with true means a missing key or a non-Boolean value (for
                        // example the string "true") counts as hidden.
                        val isDisplay = json["isDisplay"] == true
                        if (isDisplay) {
                            val tw = TemplateModelWrapperV2(json)
                            try {
                                // prepare runs before onNext, so subscribers only ever receive a
                                // prepared wrapper; a failure here is emitted as an error instead.
                                tw.prepare(context)
                            } catch (e: Exception) {
                                emitter.onError(e)
                                return
                            }
                            emitter.onNext(tw)
                            emitter.onComplete()
                        } else {
                            emitter.onError(
                                SNException(
                                    -2,
                                    "防疲劳"
                                )
                            )
                        }
                    }

                    override fun onApiFailed(e: Int, msg: String?) {
                        emitter.onError(Exception(msg))
                    }

                })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Downloads the first-flow template file for the event and question id, subscribed on the IO
     * scheduler and delivered on the main thread. A body that is non-empty is wrapped and
     * validated before it is emitted.
     */
    private fun createTemplateModelObservable(
        eventKey: String,
        quesId: String
    ): Observable<TemplateModelWrapper> {
        return Observable.create<TemplateModelWrapper> { emitter ->
            val request = Request.Builder()
                .url("$templateBaseUrl$eventKey/$quesId.json")
                .get()
                .build()

            okHttpClient.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        emitter.onError(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // string() reads the whole body and closes it; an empty string is treated
                        // as a server data error (-3).
                        val json = response.body!!.string()
                        if (json.isEmpty()) {
                            emitter.onError(
                                SNException(
                                    -3,
                                    "服务端返回数据错误"
                                )
                            )
                        } else {
                            val tw = TemplateModelWrapper(json)
                            try {
                                // Only an SNException from validation is forwarded as an error; a
                                // valid wrapper is emitted once and the stream then completes.
                                tw.validate()
                            } catch (e: SNException) {
                                emitter.onError(e)
                                return
                            }
                            emitter.onNext(tw)
                            emitter.onComplete()
                        }
                    }

                })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 加载问卷内容并准备显示
     */
    private fun loadTemplateDataAndPrepareView(
        context: Context,
        eventKey: String,
        quesId: String,
        listener: SNTemplateLifeCycleListener
    ) {
        // Results arrive on the main thread, so view construction in onNext happens there too.
        // Load errors keep their SNException code and message; any other error, including network
        // IOExceptions, becomes -100 "unknow error".
        createTemplateModelObservable(eventKey, quesId)
            .subscribe(object : Observer<TemplateModelWrapper> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }


                override fun onError(e: Throwable) {
                    if (e is SNException) {
                        listener.onPrepareResult(
                            TemplatePrepareResult(e.code, e.msg)
                        )
                    } else {
                        listener.onPrepareResult(
                            TemplatePrepareResult(
                                -100,
                                "unknow error"
                            )
                        )
                    }
                }

                override fun onNext(t: TemplateModelWrapper) {
                    try {
                        // Returning true lets the listener take over the wrapper, and no view is
                        // built or reported.
                        if (listener.shouldIntercept(t)) {
                            return
                        }
                        // Unsupported types (-4) and parse failures thrown here are reported
                        // through onPrepareResult rather than reaching onError.
                        val v = createTemplateView(context, t)
                        listener.onViewReady(v)
                    } catch (e: SNException) {
                        listener.onPrepareResult(
                            TemplatePrepareResult(e)
                        )
                    } catch (e: Exception) {
                        listener.onPrepareResult(
                            TemplatePrepareResult.fromException(e)
                        )
                    }
                }
            })
    }

    private fun loadTemplateDataAndPrepareViewV2(
        context: Context,
        codeKey: String,
        eventKey: String,
        listener: SNTemplateLifeCycleListenerV2
    ) {
        // The argument named eventKey here is the survey id passed in by prepareTemplateV2, and it
        // is forwarded as surveyId.
        createTemplateV2Observable(context, codeKey, eventKey)
            .subscribe(object : Observer<TemplateModelWrapperV2> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }


                override fun onError(e: Throwable) {
                    val code: Int
                    val msg: String
                    if (e is SNException) {
                        code = e.code
                        msg = e.msg
                    } else {
                        code = -100
                        // Unlike the first flow, a foreign error keeps its message. An API failure
                        // with message "timeout" is reported as -100 "timeout"; a null message
                        // becomes "unknow error".
                        msg = e.message ?: "unknow error"
                    }
                    notifyPrepareResult(listener, code, msg)
                }

                override fun onNext(t: TemplateModelWrapperV2) {
                    if (listener.shouldIntercept(t)) {
                        return
                    }
                    // Failures to build the view go to onViewFailed, not onPrepareResult, so this
                    // listener has two separate failure paths.
                    prepareViewV2(context, t) { view, prepared ->
                        if (prepared && view != null) {
                            listener.onViewReady(view)
                        } else {
                            listener.onViewFailed()
                        }
                    }
                }
            })
    }

    private fun notifyPrepareResult(
        v: SNTemplateLifeCycleListenerV2,
        code: Int,
        msg: String
    ) {
        v.onPrepareResult(TemplatePrepareResult(code, msg))
    }

    /**
     * 根据配置数据创建模板View
     */
    fun createTemplateView(
        context: Context,
        templateModelWrapper: TemplateModelWrapper
    ): TemplateView {
        // Each branch parses the payload into the bean class for its template type and returns
        // from the function directly. Parse errors propagate to the caller, and unknown types
        // throw SNException -4.
        return when (templateModelWrapper.templateType) {
            "service_survey_template" -> {
                templateModelWrapper.parseData(SNSurveyTemplateBean::class.java)
                    .let {
                        return SNServiceSurveyView(context)
                            .apply { setData(it) }
                    }
            }
            "nps_link_template" -> {
                templateModelWrapper.parseData(SNOutLinkBean::class.java)
                    .let {
                        return SNOutLinkView(context)
                            .apply { setOutLinkData(it) }
                    }
            }
            "operation_guid_template" -> {
                templateModelWrapper.parseData(SNUseGuideBean::class.java)
                    .let {
                        return SNUseGuideView(context).apply { setUseGuideData(it) }
                    }
            }
            "point_survey_template" ->{
                templateModelWrapper.parseData(SNPointSurveyBean::class.java).let {
                    return SNPointSurveyView(context).apply {
                        setSnPointSurveyBean(it)
                    }
                }
            }
            "problem_check_template" -> {
                templateModelWrapper.parseData(SNProblemCheckBean::class.java).let {
                    return SNProblemCheckView(context).apply {
                        setData(it)
                    }
                }
            }
            else -> {
                throw SNException(
                    -4,
                    "模板类型${templateModelWrapper.templateType}暂不支持"
                )
            }
        }
    }

    /**
     * Succeeds only when dslUrl is non-empty and showType is INLINE; then the result comes later
     * from setMagicUrl's callback. Every other case, including any exception, calls block(null,
     * false) right away.
     */
    fun prepareViewV2(
        context: Context,
        templateModelWrapperV2: TemplateModelWrapperV2,
        block: (TemplateView?, Boolean) -> Unit
    ) {
        try {
            val magicId = templateModelWrapperV2.dslUrl
            if (!TextUtils.isEmpty(magicId)) {
                WukongTemplateView(context).also { view ->
                    val params = templateModelWrapperV2.params
                    val showType = templateModelWrapperV2.showType
                    // The view is constructed before the show type is checked, so for a non-INLINE
                    // type it is created and dropped.
                    if (showType == TemplateModelWrapperV2.ShowTypeEnum.INLINE) {
                        view.setMagicUrl(magicId, params) { success ->
                            if (success) {
                                block(view, true)
                            } else {
                                block(null, false)
                            }
                        }
                        // Returning here keeps block from also being called with false below, so
                        // each call reports once.
                        return
                    }
                }
            }

            block(null, false)
        } catch (e: Exception) {
            block(null, false)
        }
    }

    /**
     * The business argument is sent as the code key of the frequency check. Any error from the
     * check, I/O or otherwise, is reported as -1 with the exception's message.
     */
    fun prepareTemplate(context: Context, business:String, eventKey: String,  listener: SNTemplateLifeCycleListener) {
        checkFrequency(business, eventKey)
            .subscribe(object : Observer<CheckFrequencyResult> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }


                override fun onError(e: Throwable) {
                    listener.onPrepareResult(
                        if (e is IOException) {
                            TemplatePrepareResult(
                                -1,
                                e.message
                            )
                        } else {
                            TemplatePrepareResult(
                                -1,
                                e.message
                            )
                        }
                    )
                }

                override fun onNext(checkResult: CheckFrequencyResult) {
                    // Blocks with -2 only when the server (or the cache) says not to show and the
                    // check is enabled. For a cache hit while disabled, the locally built result
                    // carries no server quesId, so the download uses CheckFrequencyResult's
                    // default value.
                    if (!checkResult.isUpinfo &&
                        isEnabled()
                    ) {
                        listener.onPrepareResult(
                            TemplatePrepareResult(
                                -2,
                                "防疲劳"
                            )
                        )
                    } else {
                        try {
                            loadTemplateDataAndPrepareView(
                                context,
                                eventKey,
                                checkResult.quesId,
                                listener
                            )
                        } catch (e: Exception) {
                            // Sends a synchronous failure in starting the load to this observer's
                            // own onError, so it is reported as -1.
                            onError(e)
                        }
                    }
                }
            })
    }

    /**
     * Makes no frequency check and ignores the enabled flag; whether to show is decided only by
     * the server's isDisplay flag.
     */
    fun prepareTemplateV2(
        context: Context,
        codeKey: String,
        surveyId: String,
        listener: SNTemplateLifeCycleListenerV2
    ) {
        loadTemplateDataAndPrepareViewV2(context, codeKey, surveyId, listener)
    }


    /**
     * 问卷问题提交接口，该接口提交一个问题的答案
     * @param businessInfo
     */
    fun submitSurvey(businessInfo: HashMap<String, String>) {
        // An empty map sends nothing; missing keys are sent as empty strings, or as 0 for score.
        if (businessInfo.size <= 0) {
            return
        }
        SurveySubmitReq()
            .also {
                it.setSurveyGuid(businessInfo["surveyGuid"] ?: "")
                it.setOptionGuid(businessInfo["optionGuid"] ?: "")
                it.setTagList(businessInfo["tagList"] ?: "")
                // Score must be integer text: a value such as "4.5" throws NumberFormatException
                // to the caller before any request is made.
                it.setScore(businessInfo["score"]?.toInt() ?: 0)
                it.setExtra(businessInfo["extra"] ?: "")
                it.setTemplateKey(businessInfo["templateKey"] ?: "")

                // Fire-and-forget: both the result and any error are dropped, and the subscription
                // is not kept.
                retrofit.create(SNTemplateService::class.java)
                    .submitSurvey(it)
                    .subscribe({ }, { })
            }
    }

    fun trackEvent(businessInfo: HashMap<String, String>) {
        // Forwards the map unchanged as the parameters of a fixed "compassSurvey" event.
        HiUBT.getInstance().track("compassSurvey", "平台", businessInfo)

    }

    /**
     * 获取跳转服务
     * @return SNLinkStarter
     */
    fun getLinkStarter(): SNLinkStarter {
        return linkStarter
    }

}
