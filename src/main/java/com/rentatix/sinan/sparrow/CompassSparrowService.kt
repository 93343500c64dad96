/*
 * Exposes template operations under the "compass" service name and forwards ServiceEntity string
 * parameters to the SNTemplateManager singleton. "load" prepares a template and relays results
 * through the entity's callback. "show" builds a view from supplied template data and displays it.
 * The third method switches the manager off. A missing or non-string parameter becomes an empty
 * string instead of failing.
 */
package com.rentatix.sinan.sparrow

import android.os.Handler
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplatePrepareResult
import com.rentatix.sinan.engine.TemplateView

@SparrowService("compass")
class CompassSparrowService : BaseSparrowService() {

    @SparrowMethod("load")
    fun load(serviceEntity: ServiceEntity){
        // The safe cast maps a non-String value to null, so a missing key and a wrong type both
        // yield "".
        val business = serviceEntity.params["business"]?.let {
            it as? String
        } ?: ""

        val eventKey = serviceEntity.params["eventKey"]?.let {
            it as? String
        } ?: ""

        val currentAct = serviceEntity.activity

        // The no-argument Handler binds to the calling thread's Looper, so prepare results come
        // back on the thread that ran load.
        val handler = Handler()
        SNTemplateManager
                .getInstance()
                .prepareTemplate(
                        currentAct,
                        business,
                        eventKey,
                        object : SNTemplateLifeCycleListener() {
                           override fun onViewCreated(templateView: TemplateView) {

                            }

                            override fun onPrepareResult(templateResult: TemplatePrepareResult){
                                // Prepare results reach the caller as "", with code and message
                                // only logged. Events carry data, so one load can fire the
                                // callback several times.
                                handler.post {
                                    serviceEntity.callback.onCallback("")
                                    Logger.e("load error: \t ${templateResult.code} , \t msg ${templateResult.msg}")
                                }
                            }

                            // Runs on whichever thread raises the event, bypassing the handler.
                            override fun onTemplateEvent(templateModelWrapper: TemplateModelWrapper): Boolean {
                                serviceEntity.callback.onCallback(templateModelWrapper.data)
                                return false
                            }
        })
    }

    @SparrowMethod("show")
    fun showTemplate(serviceEntity: ServiceEntity){
        val business = serviceEntity.params["business"]?.let {
            if (it is String) it else null
        } ?: ""
        val eventKey = serviceEntity.params["eventKey"]?.let {
            if (it is String) it else null
        } ?: ""
        val dslData = serviceEntity.params["compassData"]?.let {
            if (it is String) it else null
        } ?: ""

        val currentAct = serviceEntity.activity
        // The raw compassData string is the model, or "" when absent.
        val model = TemplateModelWrapper(dslData)
        SNTemplateManager
                .getInstance()
                .createTemplateView(currentAct, model)
                .show()

        // Reports true as soon as show() returns.
        serviceEntity.callback.onCallback(true)
    }

    @SparrowMethod("setIgnoreAntiTired")
    fun setAntiTiredIgnored(serviceEntity: ServiceEntity){
        // Ignores the entity's parameters and never invokes its callback.
        SNTemplateManager.getInstance().setEnabled(false)
    }

}
