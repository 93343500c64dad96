/*
 * Defines the contract for ad templates. The host takes the view from getView, pushes data with
 * bindingData, wires click, feedback, data-change and container listeners, and calls release when
 * done. The nested interfaces declare callbacks for load results, feedback actions and insert
 * clicks, along with a marker type and a preload check.
 */
package com.cytavel.ads.template

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import java.util.HashMap

interface ITemplate {
    var templateType: TemplateType

    fun getView(): View?

    fun bindingData(templateBean: TemplateBean?)

    fun bindImpid(impid: String?)

    fun setInsertCLickListener(insertClickListener: InsertClickListener?)
    fun setOnTemplateDataChangedListener(listener: IOnTemplateDataChangedListener?)
    fun setOnTemplateInteractiveListener(listener: IOnTemplateInteractiveListener?)
    fun setOnOnTemplateClickListener(listener: IOnTemplateClickListener?)

    fun setFeedbackClickListener(feedClickListener: FeedbackClickListener?)
    fun processFeedbackView(
        feedbackType: Int,
        feedbackList: List<HBAdSourcesBean.AdFeedbackBean?>?
    )

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?)
    fun setOnOnAdContainerHandler(handler: IOnAdContainerHandler?)

    fun processRecommendTag(isInsert: Boolean, showTxt: String?)

    fun release()

    interface IOnTemplateLoadListener {
        //广告数据加载成功
        fun onTemplateLoadSuccess(template: ITemplate)
        // extra defaults to null, so callers can report just a code and a message.
        fun onTemplateLoadFailed(
            code: Int,
            message: String?,
            extra: HashMap<String, String>? = null
        )
    }

    interface FeedbackClickListener {
        //点击反馈按钮
        fun feedbackBtnClick()

        //点击反馈项
        fun feedbackItemClick(value: Int)

        //反馈弹框消失
        fun onFeedbackPopDismiss()
    }

    interface InsertClickListener {
        /**
         * any defaults to null for clicks that carry no payload.
         */
        fun onClick(view: View?, any: Any? = null)
    }

    /**
     * This interface has no members and only tags a type.
     */
    interface IPLAdTemplate {   //模板标记接口
    }

    /**
     * The default returns false, so implementers that don't override hasLoaded always report that
     * the banner has not loaded.
     */
    interface IPLAdBannerPreload {
        //banner样式判断 是否加载完成
        fun hasLoaded(): Boolean = false
    }
}
