/*
 * A template view that inflates a layout holding a MagicBoxLayout and loads content into it from a
 * DSL URL, with optional data. The outcome is passed to the caller's block as a boolean. show and
 * hide switch between VISIBLE and GONE, so the view takes no layout space while hidden.
 */
package com.rentatix.sinan.view.wukong

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.cytavel.magiccube.v2.LoadListener
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.rentatix.sinan.R
import com.rentatix.sinan.engine.TemplateView

class WukongTemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int=0
):FrameLayout(context,attrs,defStyleAttr),TemplateView {
    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context:Context){
        LayoutInflater.from(context).inflate(R.layout.layout_wukong_template_view,this,true)
    }

    fun setMagicUrl(dsl:String, data:Map<String,Any?>?,block:(Boolean)->Unit){
        val magicBoxLayout = findViewById<MagicBoxLayout>(R.id.mbl_magic_layout)
        // If the layout has no mbl_magic_layout, the load is skipped and block is never called.
        // Otherwise LoadCallback turns a failure into false and a success into true, dropping the
        // failure code and message.
        magicBoxLayout?.loadByUrl(dsl,data,null,LoadCallback(block),null)
    }

    override fun getView(): View {
        return this
    }

    override fun show() {
        visibility=VISIBLE
    }

    override fun hide() {
        visibility=GONE
    }

    private class LoadCallback(private val callback:(Boolean)->Unit):LoadListener{
        override fun onLoadFailed(code: Int, error: String?) {
            callback(false)
        }

        override fun onLoadSuccess() {
            callback(true)
        }
    }
}
