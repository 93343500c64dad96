/*
 * Decides whether a survey template may be shown and turns it into a view, along two paths. On the
 * first path, `checkAndLoadTemplate` runs a frequency check, which comes from the local
 * `frequencyStore` or the server. It then downloads page JSON over OkHttp and resolves it into a
 * `TemplateModelWrapper`, and `TemplateObserver` turns that into a native view chosen by
 * `templateKey`. On the second path, `loadTemplate` fetches survey detail over Retrofit and loads
 * a `TemplateModelWrapperV2`, and `ViewObserver` tries to render it inline as a
 * `WukongTemplateView`. `initialize` must run before `getInstance`, and `frequencyStore` is the
 * state shared across calls: eventKeys the server declines are recorded there so later checks skip
 * the network.
 */
package com.rentatix.sinan.engine

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.rentatix.sinan.engine.network.SNTemplateApi
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.GetSurveyDetailReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.engine.support.ShownTemplateStore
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
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.HashMap
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit

/**
 * The constructor is private, so the only way to create an engine is `initialize`, which stores it
 * in the companion's `manager`.
 */
class SinanEngine private constructor(config: EngineConfig) {

    companion object {
        @Volatile
        private lateinit var manager: SinanEngine

        @JvmStatic
        fun initialize(config: EngineConfig) {
            // Each call builds a new engine with a fresh `ShownTemplateStore`. Callers still
            // holding an earlier `getInstance` result keep the old engine and its record of
            // eventKeys.
            manager = SinanEngine(config)
        }

        @JvmStatic
        fun getInstance(): SinanEngine {
            // Because `manager` is `lateinit`, calling this before `initialize` throws
            // `UninitializedPropertyAccessException`.
            return manager
        }

    }

    private val templateBaseUrl: String = config.baseUrl
    private val okHttpClient: OkHttpClient = config.client
    private val retrofit: Retrofit = config.retrofit
    /**
     * Per-engine record of eventKeys: `parseCheckResult` writes to it and `createCheckObservable`
     * reads it before any network call.
     */
    private val frequencyStore = ShownTemplateStore()
    val snLinkStarter: UrlOpener = config.urlOpener

    //为false时忽略防疲劳结果, 继续加载模板
    var enabled: Boolean = true


    /**
     * The listener gets either an `ErrorInfo` from this observer or, once the check passes, the
     * callbacks of `TemplateObserver` through `subscribeTemplateData`.
     */
    fun checkAndLoadTemplate(context: Context, business: String, eventKey: String, listener: BaseCallback) {
        createCheckObservable(business, eventKey).subscribe(object : Observer<CheckFrequencyResult> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(checkResult: CheckFrequencyResult) {
                // An `isUpinfo` of false blocks loading only while `enabled` is true. With
                // `enabled` false, the template is loaded using whatever `quesId` the result
                // carries.
                if (!checkResult.isUpinfo && enabled) {
                    listener.onError(ErrorInfo(-2, "防疲劳"))
                } else {
                    try {
                        // Exceptions thrown while building or subscribing the second observable
                        // are routed to this observer's `onError`, so the listener gets code -1
                        // instead of a crash.
                        subscribeTemplateData(context, eventKey, checkResult.quesId, listener)
                    } catch (e: Exception) {
                        onError(e)
                    }
                }
            }

            override fun onError(e: Throwable) {
                // Both branches give code -1 with the exception's message. An `SNException` from
                // `parseCheckResult`, such as -101, therefore reaches the listener as -1.
                if (e is IOException) {
                    listener.onError(ErrorInfo(-1, e.message))
                } else {
                    listener.onError(ErrorInfo(-1, e.message))
                }
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * `codeKey` and `surveyId` become the `eventKey` and `quesId` of `fetchSurveyDetail`. Results
     * arrive through `ViewObserver` on the main thread, and no frequency check runs on this path.
     */
    fun loadTemplate(context: Context, codeKey: String, surveyId: String, listener: TemplateCallback) {
        subscribeTemplateView(context, codeKey, surveyId, listener)
    }



    fun submitSurvey(businessInfo: HashMap<String, String>) {
        // An empty map sends nothing. Missing keys become empty strings and `score` becomes 0, but
        // a present non-numeric `score`, such as "abc", makes `toInt` throw
        // `NumberFormatException` to the caller.
        if (businessInfo.size > 0) {
            val surveySubmitReq = SurveySubmitReq()
            surveySubmitReq.surveyGuid = businessInfo.get("surveyGuid") ?: ""
            surveySubmitReq.optionGuid = businessInfo.get("optionGuid") ?: ""
            surveySubmitReq.tagList = businessInfo.get("tagList") ?: ""
            surveySubmitReq.score = (businessInfo.get("score")?.toInt()) ?:0
            surveySubmitReq.extra = businessInfo.get("extra") ?: ""
            surveySubmitReq.templateKey = businessInfo.get("templateKey") ?: ""
            // Success and failure are both swallowed by empty lambdas, so the caller never learns
            // whether the submission arrived.
            retrofit.create(SNTemplateApi::class.java)
                .submitSurvey(surveySubmitReq)
                .subscribe({ }, { })
        }

    }

    fun trackEvent(businessInfo: HashMap<String, String>) {
        // The map is forwarded as is, under the event name "compassSurvey".
        UbtTracker.getInstance().trackEvent("compassSurvey", "平台", businessInfo)
    }

    //=========================内部实现========================

    private fun createCheckObservable(business: String, eventKey: String): ObservableSource<CheckFrequencyResult> {
        val observable: Observable<CheckFrequencyResult>
        try {
            // An eventKey already recorded in the store yields a result with isUpinfo false without
            // a network call. With enabled true this becomes the "防疲劳" error.
            if (frequencyStore.isShown(eventKey)) {
                val result = CheckFrequencyResult()
                result.isUpinfo = false
                observable = Observable.just(result)
            } else {
                val service = retrofit.create(SNTemplateApi::class.java)
                // City and ad codes are null when `LocationManager.getInstance()` returns null.
                // `parseCheckResult` runs in the `map` step, so whatever it throws becomes an
                // `onError` of this observable.
                observable = service.checkAntiFatigueInfo(
                    CheckAntiFatigueInfoReq(
                        business,
                        eventKey, LocationManager.getInstance()?.getCityCode(),
                        LocationManager.getInstance()?.getAdCode()
                    )
                )
                    .map { response -> parseCheckResult(this, eventKey, response) }
            }
        } catch (exception: InternalError) {
            // Only `InternalError` is turned into a declined result. Other exceptions raised while
            // creating the request propagate out of `checkAndLoadTemplate` to its caller.
            val result = CheckFrequencyResult()
            result.isUpinfo = false
            return Observable.just(result)
        }
        return observable
    }

    //模板数据Observable
    private fun createTemplateObservable(
        context: Context,
        eventKey: String,
        quesId: String
    ): Observable<TemplateModelWrapperV2> {
        // `subscribeOn(io)` only moves the start of `fetchSurveyDetail`. The emitter is then
        // driven from the Retrofit callback, and `observeOn` hands every event to `ViewObserver`
        // on the main thread.
        return Observable.create(ObservableOnSubscribe<TemplateModelWrapperV2> { emitter ->
            fetchSurveyDetail(eventKey, quesId, this, context, emitter)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //模板数据Observable
    private fun createSurveyDetailObservable(
        eventKey: String,
        quesId: String
    ): Observable<TemplateModelWrapper> {
        // `loadPageJson` emits from OkHttp's callback thread, and `observeOn` moves those events
        // to the main thread before `TemplateObserver` touches any view.
        return Observable.create(ObservableOnSubscribe<TemplateModelWrapper> { emitter ->
            loadPageJson(this, eventKey, quesId, emitter)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //模板view
    fun createView(context: Context, templateModelWrapper: TemplateModelWrapper): TemplateView {
        // Each of the five known keys deserializes the wrapper's JSON into its own bean type and
        // builds the matching view. Any other key throws `SNException` -4, which
        // `TemplateObserver.handleTemplate` reports to the listener.
        return when (templateModelWrapper.templateKey) {
            "service_survey_template" -> {
                val objectModelBean = templateModelWrapper.fromJson(SNSurveyTemplateBean::class.java)
                SNServiceSurveyView(context).apply {
                    setData(objectModelBean)
                }
            }

            "nps_link_template" -> {
                val snOutLinkBean = templateModelWrapper.fromJson(SNOutLinkBean::class.java)
                SNOutLinkView(context).apply {
                    setOutLinkData(snOutLinkBean)
                }
            }

            "operation_guid_template" -> {
                val snUseGuideBean = templateModelWrapper.fromJson(SNUseGuideBean::class.java)
                SNUseGuideView(context).apply {
                    setUseGuideData(snUseGuideBean)
                }
            }

            "point_survey_template" -> {
                val objectModelBean = templateModelWrapper.fromJson(SNPointSurveyBean::class.java)
                SNPointSurveyView(context).apply {
                    this.snPointSurveyBean = objectModelBean
                }
            }

            //问题打卡
            "problem_check_template" -> {
                val snProblemCheckBean = templateModelWrapper.fromJson(SNProblemCheckBean::class.java)
                SNProblemCheckView(context).apply {
                    setData(snProblemCheckBean)
                }
            }

            else -> throw SNException(-4, "模板类型${templateModelWrapper.templateKey}暂不支持")
        }
    }

    fun showWukongTemplate(
        context: Context,
        templateModelWrapperV2: TemplateModelWrapperV2,
        block: (TemplateView?, Boolean) -> Unit
    ) {
        try {
            val dslUrl = templateModelWrapperV2.templateDsl
            // A null or empty DSL means nothing can be rendered, and `block` reports failure at
            // once.
            if (TextUtils.isEmpty(dslUrl)) {
                block(null, false)
                return
            }
            val wukongTemplateView = WukongTemplateView(context)
            val baseBean = templateModelWrapperV2.baseBean
            // Only the INLINE show type is rendered here. Every other show type reaches the
            // `block(null, false)` below.
            if (templateModelWrapperV2.showType === TemplateModelWrapperV2.ShowTypeEnum.INLINE) {
                // The view is handed out only when `setMagicUrl` reports success; otherwise the
                // caller gets null and false.
                wukongTemplateView.setMagicUrl(dslUrl, baseBean) {
                    if (it) {
                        block(wukongTemplateView, true)
                    } else {
                        block(null, false)
                    }
                }
                return
            }
            block(null, false)
        } catch (e: Exception) {
            // Any exception from building the view or starting `setMagicUrl` is reported as a
            // failed inline show instead of propagating.
            block(null, false)
        }
    }




    //=========================Observer========================


    //返回模板的observer
    private class TemplateObserver(
        private val listener: BaseCallback,
        private val engine: SinanEngine,
        private val context: Context
    ) : Observer<TemplateModelWrapper> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: TemplateModelWrapper) {
            handleTemplate(t)
        }

        /**
         * An `SNException` keeps its code and message. Any other error is reduced to -100 "unknow
         * error" and its message is dropped, unlike `ViewObserver`, which keeps the message.
         */
        override fun onError(e: Throwable) {
            when (e) {
                is SNException -> {
                    listener.onError(ErrorInfo(e.code, e.msg))
                }

                else -> {
                    listener.onError(ErrorInfo(-100, "unknow error"))
                }
            }
        }

        override fun onComplete() {

        }

        //处理模板
        private fun handleTemplate(model: TemplateModelWrapper) {
            try {
                // When `onModel` returns true, the caller has taken over the model, so no view is
                // built.
                if (listener.onModel(model)) {
                    return
                } else {
                    val view = engine.createView(context, model)
                    listener.onView(view)
                }
            } catch (error: SNException) {
                // This catches the -4 thrown by `createView` for an unknown `templateKey`.
                // Failures inside `fromJson` or the view setters fall through to the generic
                // handler below.
                listener.onError(ErrorInfo(error))
            } catch (error: Exception) {
                listener.onError(ErrorInfo.fromException(error))
            }
        }
    }

    //返回模板view的observer
    private class ViewObserver(
        private val listener: TemplateCallback,
        private val engine: SinanEngine,
        private val context: Context
    ) : Observer<TemplateModelWrapperV2> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(modelV2: TemplateModelWrapperV2) {
            handleWrapper(modelV2)
        }

        override fun onError(e: Throwable) {
            val errorCode: Int
            val errorMsg: String
            if (e is SNException) {
                errorCode = e.code
                errorMsg = e.msg
            } else {
                // For a non-`SNException`, the code is -100 and the message is kept when present.
                // For example, `Exception(null)` from `onApiFailed` yields "unknow error".
                errorCode = -100
                errorMsg = e.message ?: "unknow error"
            }
            engine.reportError(listener, errorCode, errorMsg)
        }

        override fun onComplete() {

        }

        //处理模板view
        private fun handleWrapper(modelV2: TemplateModelWrapperV2) {
            // When `onTemplate` returns true, the caller handles the wrapper itself. Otherwise an
            // inline render is tried, and failure is signalled through `onStart`, not `onError`.
            if (listener.onTemplate(modelV2)) {
                return
            } else {
                engine.showWukongTemplate(context, modelV2, { view, inlineShowShowSuccess ->
                    if(inlineShowShowSuccess && view != null){
                        listener.onView(view) //inline显示成功,直接展示
                    }else{
                        listener.onStart() //inline动态化失败
                    }
                })
            }
        }


    }

    /**
     * Lets `ViewObserver`, a nested class, reach the listener through the engine, so every error
     * on the `loadTemplate` path is reported in one place.
     */
    private fun reportError(listener: TemplateCallback, code: Int, msg: String) {
        val errorInfo = ErrorInfo(code, msg)
        listener.onError(errorInfo)
    }

    //=========================客户端实现========================
    private fun subscribeTemplateData(
        context: Context,
        eventKey: String,
        quesId: String,
        listener: BaseCallback
    ) {
        // Called from the check observer's `onNext`, so the page download starts only after the
        // frequency check has produced a result.
        createSurveyDetailObservable(eventKey, quesId)
            .subscribe(TemplateObserver(listener, this, context))
    }

    private fun subscribeTemplateView(
        context: Context,
        eventKey: String,
        quesId: String,
        listener: TemplateCallback
    ) {
        createTemplateObservable(context, eventKey, quesId)
            .subscribe(ViewObserver(listener, this, context))
    }
    //=========================fetch实现========================

    //检查是否应该展示
    private fun parseCheckResult(
        engine: SinanEngine,
        eventKey: String,
        checkResult: HiResponse<CheckFrequencyResult>
    ): CheckFrequencyResult {
        // A non-zero response code is thrown as -101 from inside `map`. `checkAndLoadTemplate`
        // then reports it as -1.
        if (checkResult.code != 0) {
            throw SNException(-101, checkResult.msg)
        }
        // A zero code with null `data` throws `NullPointerException` here, which also ends in
        // `checkAndLoadTemplate`'s `onError` as -1.
        val result = checkResult.data!!
        // Only a server decline records the eventKey. Accepted eventKeys keep being checked over
        // the network each time.
        if (!result.isUpinfo) {
            // When the server declines, the eventKey is recorded, and later checks of it skip the
            // network.
            engine.frequencyStore.markShown(eventKey)
        }
        return result
    }

    //加载模板数据
    private fun fetchSurveyDetail(
        codeKey: String, surveyId: String,
        engine: SinanEngine, context: Context,
        emitter: ObservableEmitter<TemplateModelWrapperV2>
    ) {
        val req = GetSurveyDetailReq()
        req.codeKey = codeKey
        req.surveyId = surveyId
        val passportCom = AccountManager.getInstance().getAccountInfo()
        val userNewId = passportCom.getUserNewId()
        // A missing user id is sent as an empty string instead of null.
        req.userNewId = userNewId ?: ""

        engine.retrofit.create(SNTemplateApi::class.java)
            .getSurveyDetail(req)
            .subscribe(object : ApiResultObserver<HashMap<String, Any>>() {
                override fun onApiSuccess(data: HashMap<String, Any>?) {
                    onSurveyDetail(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    // The server's message is wrapped in a plain `Exception`, so `ViewObserver`
                    // reports it as code -100, not the server's `code`.
                    emitter.onError(Exception(msg))
                }

                private fun onSurveyDetail(data: HashMap<String, Any>?) {
                    if (data == null) {
                        emitter.onError(
                            SNException(
                                -3,
                                "服务端返回数据错误"
                            )
                        )
                    } else {
                        val isDisplay = data["isDisplay"]
                        // Only a real Boolean `true` counts: a missing key, a false value or a
                        // string "true" all end in the -2 "防疲劳" error.
                        if (isDisplay is Boolean && isDisplay == true) {
                            val model = TemplateModelWrapperV2(data)

                            try {
                                // If `load` fails, the error is emitted and the `return` ensures
                                // `onNext` is never sent for a half-loaded model.
                                model.load(context)
                            } catch (e: Exception) {
                                emitter.onError(e)
                                return
                            }
                            emitter.onNext(model)
                            emitter.onComplete()
                        } else {
                            emitter.onError(SNException(-2, "防疲劳"))
                        }
                    }
                }
            })
    }

    //从文件中获取
    private fun loadPageJson(
        engine: SinanEngine,
        eventKey: String,
        quesId: String,
        emitter: ObservableEmitter<TemplateModelWrapper>
    ) {
        // The URL is plain concatenation of `templateBaseUrl`, `eventKey`, "/", `quesId` and
        // ".json". With base "B/", key "k" and id "q", the URL is "B/k/q.json", so the base must
        // carry its own trailing separator.
        val request: Request = Request.Builder()
            .url(engine.templateBaseUrl + eventKey + "/" + quesId + ".json")
            .get()
            .build()
        engine.okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network failures reach `TemplateObserver` as a non-`SNException`, so the
                // listener sees -100 "unknow error".
                emitter.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()!!
                // The HTTP status is not examined: any response whose body is non-empty is parsed
                // as template JSON.
                val json = body.string()
                if (json.length == 0) {
                    emitter.onError(
                        SNException(-3, "服务端返回数据错误")
                    )
                } else {

                    // The labelled `run` lets the catch leave the block after `onError`, so
                    // `onNext` and `onComplete` are not emitted after an error.
                    run result@{
                        val model = TemplateModelWrapper(json)
                        try {
                            // Only `SNException` from `resolve` is routed to the emitter.
                            model.resolve()
                        } catch (e: SNException) {
                            emitter.onError(e)
                            return@result
                        }
                        emitter.onNext(model)
                        emitter.onComplete()
                    }
                }
            }
        })
    }

}
