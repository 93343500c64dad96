/*
 * Builds a login header from an inflated layout. It fills a title and a content line from XML
 * attributes, then fetches a background image off the main thread and sets it on the layout's root
 * container. The image address comes from the user module config, and a fixed URL is used when the
 * config is missing or its headBgImage is empty. setHeaderContentText can later replace the
 * content line.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageRequest
import com.cytavel.userbundle.utils.UserConfigProvider
import com.caltalor.hzk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginHeaderBgTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.fm_widget_login_header_text, this)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.LoginHeaderBgTextView, defStyleAttr, 0)
        val contentText = typeArray.getString(R.styleable.LoginHeaderBgTextView_contentText)
        val titleText = typeArray.getString(R.styleable.LoginHeaderBgTextView_titleText)
        val root = findViewById<LinearLayout>(R.id.background)
        // A missing attribute gives null, which is shown as an empty string.
        findViewById<TextView>(R.id.tv_login_text_title)?.text = titleText ?: ""
        findViewById<TextView>(R.id.tv_lonin_text_content)?.text = contentText ?: ""
        val config = UserConfigProvider.instance.getUserModuleInitConfig()
        val imageUrl = if (TextUtils.isEmpty(config?.headBgImage))
            "https://resources.example/user_bg_login_header.png" else config?.headBgImage

        // Released only after both strings have been read out, and nothing below uses typeArray.
        typeArray.recycle()

        CoroutineScopeHolder().launch {
            withContext(Dispatchers.IO) {
                // The drawable is fetched on the IO dispatcher, and only the background assignment
                // moves to Main because views must be changed on the UI thread. A null result
                // leaves the layout's own background in place.
                val drawable = ImageLoader2.loadDrawable(ImageRequest.fromUrl(imageUrl.orEmpty()), context)
                withContext(Dispatchers.Main) {
                    if (drawable != null) {
                        try {
                            root.background = drawable
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    fun setHeaderContentText(contentText: String?) {
        findViewById<TextView>(R.id.tv_lonin_text_content)?.text = contentText ?: ""
    }

}
