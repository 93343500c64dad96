/*
 * A composite view shows a departure row and a destination row, each with its own tappable
 * background area. Taps on those areas go to a single optional callback. Callers push text through
 * refresh with a DepartureAndDestinationData whose null states are skipped. Style setters change
 * images, fonts and backgrounds by looking up child views by id on every call. Nothing is cached,
 * so each setter has no effect if its id is missing from the inflated layout.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.publicbundle.utils.DimensionUtils
import com.cytavel.vehicle.ui.R
import com.cytavel.vehicle.ui.util.DpUtils2

class HMUIDepartureAndDestinationView : FrameLayout {

    /**
     * Both methods have empty default bodies, so an implementer only overrides the click it cares
     * about.
     */
    interface DepartureAndDestinationCallback{
        fun clickDeparture(){}

        fun clickDestination(){}
    }

    class DepartureAndDestinationData{

        /**
         * Null leaves the departure row exactly as it was at the last refresh.
         */
        var departureState: State? = null

        var destinationState: State? = null

        /**
         * The status is compared only against LOCATION_SUCCESS; any other value, not just
         * LOCATION_FAIL, takes the failure layout.
         */
        data class State(var status: Int,var text: String){
            companion object {

                /**
                 * 定位失败
                 */
                const val LOCATION_FAIL = 0

                /**
                 * 定位成功
                 */
                const val LOCATION_SUCCESS = 1

            }
        }

    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr) {

        // The layout is inflated with this view as its parent, so its children become children of
        // this FrameLayout; initViews must run after this because it finds them by id.
        LayoutInflater.from(context).inflate(R.layout.customer_depatrue_and_destination_view_layout, this)

        initViews()
    }

    /**
     * Stays null until setCallback, and taps are silently dropped while it is null.
     */
    private var callback : DepartureAndDestinationCallback? = null

    private fun initViews() {
        // The departure listener sits on the background area, so a tap anywhere in that area
        // reports clickDeparture.
        findViewById<ConstraintLayout>(R.id.custom_hm_b_ul_departure_bg_area)?.setOnClickListener {
            callback?.clickDeparture()
        }

        findViewById<ConstraintLayout>(R.id.custom_hm_b_ul_destination_bg)?.setOnClickListener {
            callback?.clickDestination()
        }

    }

    fun setCallback(callback: DepartureAndDestinationCallback){
        this.callback = callback
    }

    /**
     * Destination status is ignored; only its text is shown. Departure status decides which
     * departure children are visible.
     */
    fun refresh(data: DepartureAndDestinationData){
        data.departureState?.let {
            setDeparture(it.status, it.text)
        }
        data.destinationState?.let { setDestination(it.text) }
    }

    fun setDepartureImage(resId: Int,width: Int,height: Int,rightMargin: Int){
        // Width, height and margin are written into the existing params in pixels, and only if the
        // parent is a ConstraintLayout; the image resource is set either way.
        findViewById<LottieAnimationView>(R.id.custom_hm_b_ul_departure_image)?.let {
            (it.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.height = height
                layoutParams.width = width
                layoutParams.rightMargin = rightMargin
                it.layoutParams = layoutParams
            }
            it.setImageResource(resId)
        }
    }

    fun setDepartureImage(resId: Int,imageAssetsFolder:String,width: Int,height: Int,rightMargin: Int){
        findViewById<LottieAnimationView>(R.id.custom_hm_b_ul_departure_image)?.let {
            (it.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.height = height
                layoutParams.width = width
                layoutParams.rightMargin = rightMargin
                it.layoutParams = layoutParams
            }
            // The assets folder is set before setAnimation so that images the animation refers to
            // are looked up in that folder.
            it.setImageAssetsFolder(imageAssetsFolder)
            it.setAnimation(resId)
        }
    }

    fun setDepartureFont(typeface: Typeface){
        findViewById<TextView>(R.id.custom_hm_b_ul_departure_content)?.typeface = typeface
    }

    fun setDepartureFontColor(color: Int){
        findViewById<TextView>(R.id.custom_hm_b_ul_departure_content)?.setTextColor(color)
    }

    fun setDepartureFontSize(fontSize: Float){
        // TextView.setTextSize(float) reads the value in scaled pixels, not raw pixels.
        findViewById<TextView>(R.id.custom_hm_b_ul_departure_content)?.textSize = fontSize
    }

    fun setDestinationImage(resId: Int,width: Int,height: Int,rightMargin: Int){
        findViewById<LottieAnimationView>(R.id.custom_hm_b_ul_destination_image)?.let {
            (it.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.height = height
                layoutParams.width = width
                layoutParams.rightMargin = rightMargin
                it.layoutParams = layoutParams
            }
            it.setImageResource(resId)
        }
    }

    fun setDestinationImage(resId: Int,imageAssetsFolder:String,width: Int,height: Int,rightMargin: Int){
        findViewById<LottieAnimationView>(R.id.custom_hm_b_ul_destination_image)?.let {
            (it.layoutParams as? ConstraintLayout.LayoutParams)?.let { layoutParams ->
                layoutParams.height = height
                layoutParams.width = width
                layoutParams.rightMargin = rightMargin
                it.layoutParams = layoutParams
            }
            it.setImageAssetsFolder(imageAssetsFolder)
            it.setAnimation(resId)
        }
    }

    fun setDestinationFont(typeface: Typeface){
        // The destination text is looked up as AppCompatTextView, unlike the departure text, which
        // is a plain TextView.
        findViewById<AppCompatTextView>(R.id.custom_hm_b_ul_destination_context)?.typeface = typeface
    }

    fun setDestinationFontColor(color: Int){
        findViewById<AppCompatTextView>(R.id.custom_hm_b_ul_destination_context)?.setTextColor(color)
    }

    fun setDestinationFontSize(fontSize: Float){
        findViewById<AppCompatTextView>(R.id.custom_hm_b_ul_destination_context)?.textSize = fontSize
    }

    fun setDestinationBgDrawable(drawable: Drawable){
        findViewById<ConstraintLayout>(R.id.custom_hm_b_ul_destination_bg)?.background = drawable
    }

    fun setBgDrawable(drawable: Drawable){
        // Both overloads target the inner parent layout, not this FrameLayout's own background.
        findViewById<ConstraintLayout>(R.id.custom_hm_b_ul_parent)?.background = drawable
    }

    fun setBgDrawable(resId: Int){
        findViewById<ConstraintLayout>(R.id.custom_hm_b_ul_parent)?.setBackgroundResource(resId)
    }

    /**
     * Caps a child's width at the screen width minus the pixel value DpUtils2.dp2px gives for 190.
     * For example, with a 1080-pixel screen and a result of 570, the cap is 510. If viewId is
     * null, the cloned set is applied back unchanged.
     */
    private fun setAddressLength(constraintLayout: ConstraintLayout?,viewId: Int?) {
        val context = context
        if (context != null && constraintLayout != null) {
            val maxWidth = DimensionUtils.screenWidth(context) - DpUtils2.dp2px(190)
            val constraintSet = ConstraintSet()
            // Cloning copies the layout's current constraints, so applyTo changes only the max
            // width and keeps every other constraint.
            constraintSet.clone(constraintLayout)
            if (viewId != null) {
                constraintSet.constrainMaxWidth(viewId, maxWidth)
            }
            constraintSet.applyTo(constraintLayout)
        }
    }

    private fun setDeparture(status: Int,departure: String){
        // On success the state label gets a fixed prefix and the address goes in the content view.
        // The width cap is reapplied on each success call.
        if(status == DepartureAndDestinationData.State.LOCATION_SUCCESS){
            findViewById<TextView>(R.id.custom_hm_b_ul_departure_state)?.text = "你将从"
            findViewById<TextView>(R.id.custom_hm_b_ul_departure_content)?.text = departure
            findViewById<TextView>(R.id.custom_hm_b_ul_departure_content)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.custom_hm_b_ul_departure_start_hint)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.custom_hm_b_ul_departure_arrow)?.visibility = View.VISIBLE
            setAddressLength(findViewById(R.id.custom_hm_b_ul_departure_bg_area), findViewById<TextView>(R.id.custom_hm_b_ul_departure_content)?.id)
        }else{
            // On failure the departure text goes into the state label itself, and the content,
            // hint and arrow are hidden with GONE, so they take up no space.
            findViewById<TextView>(R.id.custom_hm_b_ul_departure_state)?.text = departure
            findViewById<TextView>(R.id.custom_hm_b_ul_departure_content)?.visibility = View.GONE
            findViewById<TextView>(R.id.custom_hm_b_ul_departure_start_hint)?.visibility = View.GONE
            findViewById<ImageView>(R.id.custom_hm_b_ul_departure_arrow)?.visibility = View.GONE
        }
    }

    /**
     * The name is only set as text here, with no width cap like the one the departure row gets.
     */
    private fun setDestination(destinationName: String){
        findViewById<AppCompatTextView>(R.id.custom_hm_b_ul_destination_context)?.text = destinationName
    }

}
