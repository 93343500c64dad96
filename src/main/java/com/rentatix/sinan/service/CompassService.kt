/*
 * Exposes a Sparrow gateway service named "compass" whose methods delegate to the SinanEngine
 * singleton. load asks the engine to check and load a template for a business and an eventKey.
 * LoadCallback sends the model JSON back to the gateway caller, or an empty string on error. show
 * builds a view from a JSON string passed as compassData and displays it, and setIgnoreAntiTired
 * switches the engine off.
 */
package com.rentatix.sinan.service

import android.os.Handler
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.BaseCallback
import com.rentatix.sinan.engine.ErrorInfo
import com.rentatix.sinan.engine.SinanEngine
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplateView

@SparrowService("compass")
class CompassService : BaseSparrowService() {

    /**
     * Holds the requesting entity so that results go back to the same gateway caller.
     */
    class LoadCallback(private val handler: Handler, private val serviceEntity: ServiceEntity) :
        BaseCallback() {
        /**
         * Views are ignored here, because the caller renders later through show.
         */
        override fun onView(templateView: TemplateView) {
        }

        private fun reportLoadError(data: ServiceEntity, templateResult: ErrorInfo) {
            // An empty string tells the caller that loading failed.
            data.callback.onCallback("")
            Logger2.e("load error: \t ${templateResult.code} , \t msg ${templateResult.message}")
        }

        override fun onError(templateResult: ErrorInfo) {
            // Errors are reported on the handler's thread, while onModel answers on whatever
            // thread the engine calls it from.
            handler.post { reportLoadError(serviceEntity, templateResult) }
        }

        override fun onModel(templateModelWrapper: TemplateModelWrapper): Boolean {
            serviceEntity.callback.onCallback(templateModelWrapper.json)
            return false
        }
    }

    @SparrowMethod("load")
    fun load(serviceEntity: ServiceEntity) {
        // Missing or non-string parameters fall back to empty strings.
        val business = serviceEntity.params["business"] as? String ?: ""
        val eventKey = serviceEntity.params["eventKey"] as? String ?: ""
        val context = serviceEntity.activity
        // The no-argument Handler binds to the calling thread's Looper, so load must run on a
        // thread that has one.
        val handler = Handler()
        SinanEngine.getInstance().checkAndLoadTemplate(
            context,
            business,
            eventKey,
            LoadCallback(handler, serviceEntity)
        )
    }

    @SparrowMethod("show")
    fun show(data: ServiceEntity) {
        val business = data.params["business"] as? String
        val eventKey = data.params["eventKey"] as? String
        // A missing compassData gives the wrapper an empty JSON string.
        val compassData = data.params["compassData"] as? String ?: ""
        val context = data.activity
        val templModelWrapper = TemplateModelWrapper(compassData)
        SinanEngine.getInstance().createView(context, templModelWrapper).show()
        // The caller receives true as soon as show() has been called on the view.
        data.callback.onCallback(true)
    }

    @SparrowMethod("setIgnoreAntiTired")
    fun setIgnoreAntiTired(data: ServiceEntity) {
        // Sets the flag to false whatever parameters are passed.
        SinanEngine.getInstance().enabled = false
    }

}
