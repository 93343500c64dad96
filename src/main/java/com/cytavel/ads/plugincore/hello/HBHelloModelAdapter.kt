/*
 * Builds a TemplateBean from a raw segment Model, choosing a builder by template id string; each
 * builder fills title, description, image or video fields from fixed segment keys. An unknown id
 * yields a bare TemplateBean. Every result then gets a festival model parsed from the segment's
 * nested data map, or null.
 */
package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.dataservice.model.HBFestivalModel
import com.cytavel.ads.dataservice.model.ImageBean
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.VideoBean
import com.cytavel.ads.imodeladapter.IModelAdapter

internal object HBHelloModelAdapter : IModelAdapter {

    override fun getModelBean(templateId: String?, segment: Model?): TemplateBean =
        when (templateId) {
            "temp_img" -> getImageModel(segment)
            "temp_video" -> getVideoModel(segment)
            "temp_gif" -> getGifModel(segment)
            "temp_gif_json" -> getLottieModel(segment)
            "temp_ai" -> getAIMode(segment)
            "temp_compass" -> getComPassMode(segment)
            "temp_img_text" -> getImageTextModel(segment)
            else -> TemplateBean(segment)
        }.also {
            // This runs after whichever branch was taken, so the festival model is attached for
            // every id, including unknown ones.
            it.festivalModel = getFestivalModel(segment)
        }

    private fun getImageModel(source: Model?) =
        TemplateBean(source).also { templateBean ->
            templateBean.image = ImageBean(source?.get("img")?.toString())
        }

    /**
     * 指南针
     */
    private fun getComPassMode(source: Model?) =
        TemplateBean(source).also { templateBean ->
            //主标题
            templateBean.title = source?.get("main_title")?.toString()
        }

    /**
     * lottie 数据结构有点特殊 [IModelAdapter]
     */
    private fun getLottieModel(segment: Model?) =
        TemplateBean(segment).also {
            // A null segment, or an img_file that is missing or not a String, makes this cast
            // throw.
            it.image = ImageBean(segment?.get("img_file") as String)
        }

    /**
     * 视频广告 数据结构有点特殊 [IModelAdapter]
     */
    private fun getVideoModel(source: Model?) =
        TemplateBean(source).also { templateBean ->
            templateBean.video = VideoBean(source?.get("video")?.toString())
            ((source?.get("ext")))?.let { ext ->
                templateBean.video?.width = (ext as Map<*, *>)["w"] as Int
                // When ext is present it must be a map whose w and h are Int values; a missing key
                // or another type throws.
                templateBean.video?.height = (ext as Map<*, *>)["h"] as Int
            }
        }

    /**
     * gif 数据结构有点特殊 [IModelAdapter]
     */
    private fun getGifModel(source: Model?) =
        TemplateBean(source).also { templateBean ->
            templateBean.image = ImageBean(source?.get("img")?.toString())
        }

    /**
     * 图文广告 数据结构有点特殊 [IModelAdapter]
     */
    private fun getImageTextModel(source: Model?) =
        TemplateBean(source).also { templateBean ->
            //主标题
            templateBean.title = source?.get("main_title")?.toString()
            //副标题
            templateBean.desc = source?.get("second_title")?.toString()
            //单张图片
            templateBean.image = ImageBean(source?.get("img")?.toString())
            ((source?.get("ext")))?.let { ext ->
                templateBean.image?.width = (ext as Map<*, *>)["w"] as Int
                // This uses the same ext sizing as the video builder but applies it to the image;
                // without ext no size is set.
                templateBean.image?.height = (ext as Map<*, *>)["h"] as Int
            }
        }

    /**
     * No extra fields are read, so the result matches the unknown-id branch.
     */
    private fun getAIMode(source: Model?) =
        TemplateBean(source)

    /**
     * 节假日形象
     */
    private fun getFestivalModel(segment: Model?): HBFestivalModel? {
        // A null or empty segment gives no festival model.
        if (segment == null || segment.isEmpty()) return null
        kotlin.runCatching {
            // If data is absent or is not a map, the whole function returns null.
            val data = segment["data"] as? Map<*, *> ?: return null
            return HBFestivalModel().apply {
                // Missing keys become empty strings, so a data map holding only usr_pub_birth
                // still yields a model.
                usr_pub_birth = data["usr_pub_birth"]?.toString() ?: ""
                usr_pub_create_time = data["usr_pub_create_time"]?.toString() ?: ""
                usr_pub_nick_name = data["usr_pub_nick_name"]?.toString() ?: ""
            }
        }.onFailure {
            // Any exception while building the model becomes null for the caller.
            return null
        }
        return null
    }
}
