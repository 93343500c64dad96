/*
 * Holds the scene name, sub-scene name, page id and optional event listener used to configure task
 * loaders. The private constructor means instances come only from TaskParamsBuilder.build(), which
 * copies the builder's current values. Unset strings stay empty and the listener stays null.
 */
package com.cytavel.taskcenter

import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener

/**
 * Values are copied once at construction, so later builder changes do not affect an already built
 * instance, though its own fields remain mutable.
 */
class TaskParams private constructor(builder: TaskParamsBuilder) {
    var sceneName: String = builder.sceneName
    var subSceneName: String = builder.subSceneName
    var pageId: String = builder.pageId

    var listener: IOnTaskEventListener? = builder.listener

    /**
     * Each with method sets one field and returns the same builder, so calls can be chained in any
     * order before build().
     */
    class TaskParamsBuilder {
        var sceneName: String = ""
        var subSceneName: String = ""
        var pageId: String = ""
        var listener: IOnTaskEventListener? = null

        fun withListener(listener: IOnTaskEventListener): TaskParamsBuilder {
            this.listener = listener
            return this
        }

        fun withSceneName(sceneName: String): TaskParamsBuilder {
            this.sceneName = sceneName
            return this
        }
        fun withPageId(pageId: String): TaskParamsBuilder {
            this.pageId  = pageId
            return this
        }


        fun withSubSceneName(subSceneName: String): TaskParamsBuilder {
            this.subSceneName = subSceneName
            return this
        }

        fun build(): TaskParams {
            return TaskParams(this)
        }
    }
}
