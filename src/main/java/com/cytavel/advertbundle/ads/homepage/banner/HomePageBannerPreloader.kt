/*
 * Runs as a named home preload service ahead of the banner card. It reads the banner ad unit's
 * cached ad sources and prepares what the first creative needs. For image templates it returns a
 * preload entity describing the image at banner size. For style or activity templates it preloads
 * the style URL and returns null. The ad sources are kept in cacheData under the object's lock so
 * HomePageBannerCard can take them once through useData as a placeholder; if the card's
 * processView runs first, the card loads from cache itself.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import android.util.Log
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.homepage.preload.service.HomePreloadService
import com.cytavel.homepage.preload.model.HomePreloadEntity
import com.cytavel.homepage.preload.model.HomePreloadImage
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.utils.ScreenUtils

class HomePageBannerPreloader: HomePreloadService {
    /**
     * Set by asyncPreloadHomeEntity and cleared by useData; null means there is nothing to hand
     * over.
     */
    private var cacheData: HBAdSourcesBean? = null
    private fun bindPreloadData(data: HBAdSourcesBean) {
        synchronized(this@HomePageBannerPreloader) {
            cacheData = data
        }
    }

    /**
     * Returns null when there is no cache, the creative list is empty, the image URL is blank, or
     * the template is not an image.
     */
    override fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity? {
        Preference.init(context.applicationContext)
        Log.d("HomePageBannerCard", "asyncPreloadHomeEntity: >>  ${AdsRepository.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")}")
        val adsSourcesBean = AdsRepository.syncLoadCacheData("11f4fe7bbbaa467ca6e4af1e8e82124f") ?: return null

        val creative = adsSourcesBean.creative ?: return null
        if (creative.isEmpty()) return null

        // Stored before the template check, so the card still receives the data when this method
        // returns null for style or other templates.
        bindPreloadData(adsSourcesBean)

        val creativeBean = adsSourcesBean.creative?.get(0) ?: return null

        StyleManager.initApplicationContext(context.applicationContext)
        if(creativeBean.templateId == "temp_img"){
            val modelSegment = creativeBean.modeSegment ?: return null
            val url = modelSegment.image?.url
            if (url.isNullOrBlank()) return null

            // For example, a 1080px-wide screen at density 3 gives 1080 - 72 = 1008, and the
            // height becomes (1008 * 0.22408964).toInt() = 225.
            val imageW: Int = (ScreenUtils.getScreenWidth(context) - getDp2px(24f)).toInt()
            // banner height follows a fixed aspect ratio of its width
            val imageH = (imageW * 0.22408964f).toInt()
            Log.d("HomePageBannerCard", "asyncPreloadHomeEntity: [$imageW, $imageH] ${modelSegment.image?.url}")
            return HomePreloadEntity().apply {
                val homePreloadImage = HomePreloadImage().apply {
                    imageUrl = modelSegment.image?.url
                    imageWidth = imageW
                    imageHeight = imageH
                    centerOutside()
                }
                preloadImages = arrayListOf()
                preloadImages.add(homePreloadImage)
            }
        }else if(creativeBean.templateId == "temp_style" || creativeBean.templateId == "temp_activity"){
            // Errors from reading the segment or preloading styles are printed, and the method
            // still returns null.
            try{
                val model = creativeBean.modeSegment?.segment ?: return null
                // A missing or non-string styleUrl becomes empty and is skipped below.
                val styleUrl = (model["styleUrl"] as? String) ?: ""

                Log.d("HomePageBannerCard", "HomePageBannerAdCardPreload >> preloadDSL styleUrl: [$styleUrl]")
                if(styleUrl.isNotBlank()){
                    MagicCube.preloadStyles(listOf(styleUrl))
                }

            }catch (e: Throwable){
                e.printStackTrace()
            }
        }
        return null
    }

    fun hasCacheData(): Boolean{
        // Reads without taking the lock.
        return this@HomePageBannerPreloader.cacheData != null
    }

    /**
     * Hands the data over once: it reads the field, then clears it under the lock, so a second
     * call returns null.
     */
    fun useData(): HBAdSourcesBean?{
        val cacheData = this@HomePageBannerPreloader.cacheData
        synchronized(this@HomePageBannerPreloader) {
            this@HomePageBannerPreloader.cacheData = null
        }
        return cacheData
    }

}
