/*
 * A survey panel where the user picks one of three rating views, ticks tags tied to that rating,
 * may type extra text, and submits. setData binds the template's title and extra-input hint, and
 * each rating click goes through rateListener, which maps the clicked view's title to a template
 * option and refills the tag grid through RateTagAdapter. show() wraps the view in an SNDialog,
 * and on submit the wrapping listener builds a string map, passes it to SinanEngine's trackEvent
 * and submitSurvey, dismisses, then calls the caller's listener. The submit button is enabled only
 * while a rating is chosen.
 */
package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rentatix.sinan.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SinanEngine
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.entity.OptionTag
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.entity.servicesurvey.ServiceSurveyOption
import com.rentatix.sinan.view.ViewUtils2
import com.rentatix.sinan.view.common.SNExtraInputView

class SNServiceSurveyView : FrameLayout, TemplateView {

    /**
     * Template stored by setData and read both when matching rating titles and when building
     * submit parameters; while it is null no rating title can match.
     */
    private var data: SNSurveyTemplateBean? = null

    /**
     * Used to ignore repeat clicks and to toggle the previous view when another rating is picked.
     */
    private var selectedRateView: ServiceRateView? = null
    /**
     * Assigning this is enough to refresh the submit button through the setter.
     */
    private var choseRate: ServiceSurveyOption? = null
        set(value) {
            field = value
            updateSubmitEnabled()
        }

    /**
     * Reset to null whenever the tag list is replaced; its setter also re-runs
     * updateSubmitEnabled.
     */
    private var choseOptionTag: OptionTag? = null
        set(value) {
            field = value
            updateSubmitEnabled()
        }

    private var tagAdapter: RateTagAdapter? = null

    private var serviceSurveyListener: ServiceSurveyListener? = null

    private val rateListener = object :
        ServiceRateView.RateSelectListener {
        override fun onRateSelected(
            title: String?,
            view: ServiceRateView?
        ) {
            // A click on the already selected view changes nothing, so a rating cannot be toggled
            // off this way.
            if (selectedRateView == view) return

            // The previous view is toggled once before the new one is stored.
            selectedRateView?.toggleActivated()
            selectedRateView = view
            // Matching compares the view title with each option's optionName in this order, and
            // the first match wins; for example, a title equal to normal.optionName sets choseRate
            // to normal. If nothing matches, choseRate keeps its old value.
            when (view?.getTitle()) {
                data?.optionList?.dissatisfied?.optionName -> {
                    choseRate = data?.optionList?.dissatisfied
                }

                data?.optionList?.normal?.optionName -> {
                    choseRate = data?.optionList?.normal
                }

                data?.optionList?.satisfaction?.optionName -> {
                    choseRate = data?.optionList?.satisfaction
                }
            }

            // If the chosen option has no tags, the tag list is emptied.
            setOptionTags(choseRate?.optionTag)

            // Needed for the no-match case, where the choseRate setter never ran.
            updateSubmitEnabled()
        }
    }

    /**
     * Created lazily on the first show.
     */
    private var dialog: SNDialog? = null

    constructor(
        context: Context
    ) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so the layout is inflated once per instance.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun createDialog() {
        // Built only once. This view becomes the dialog content, and the listener set here
        // wraps any listener given earlier through setServiceSurveyListener, which it calls last.
        if (null == dialog) {
            dialog = SNDialog(context)
            dialog?.setContentView(this)

            val callerListener = serviceSurveyListener
            serviceSurveyListener = object : ServiceSurveyListener {
                override fun onClose() {
                    dialog?.dismiss()
                    callerListener?.onClose()
                }

                override fun onSubmit(option: ServiceSurveyOption?, tagList: List<OptionTag?>?) {
                    // Read at submit time, so the latest setData values are sent.
                    val surveyGuid = data?.surveyGuid
                    val templateKey = data?.templateKey
                    val optionGuid = option?.optionGuid
                    // Tag guids are joined with commas and the trailing comma is trimmed: tags
                    // with guids a and b give "a,b". A null tag appends "null", and a null or
                    // empty list leaves an empty string.
                    var tagList2 = ""
                    if (tagList != null && tagList.isNotEmpty()) {
                        val tagListBuilder = StringBuilder()
                        tagList.forEach {
                            tagListBuilder.append(it?.tagGuid).append(",")
                        }
                        tagList2 = tagListBuilder.substring(0, tagListBuilder.length - 1)
                    }

                    // Guid entries are added only when non-null, while tagList is always added,
                    // possibly as an empty string.
                    val params = HashMap<String, String>()
                    if (optionGuid != null) {
                        params["optionGuid"] = optionGuid
                    }
                    if (templateKey != null) {
                        params["templateKey"] = templateKey
                    }
                    if (surveyGuid != null) {
                        params["surveyGuid"] = surveyGuid
                    }
                    if (tagList2 != null) {
                        params["tagList"] = tagList2
                    }

                    // The extra text is sent only when the input is non-empty.
                    if (findViewById<SNExtraInputView>(R.id.ex_input_text).getInputText().length > 0) {
                        params["extra"] = findViewById<SNExtraInputView>(R.id.ex_input_text).getInputText()
                    }
                    // The same map goes to tracking and submission, and the dialog is dismissed
                    // before the caller is told.
                    SinanEngine.getInstance().trackEvent(params)
                    SinanEngine.getInstance().submitSurvey(params)
                    dialog?.dismiss()
                    callerListener?.onSubmit(option, tagList)
                }

            }
        }
    }

    private fun initView(context: Context) {
        // Attached to this view, so the child lookups below search this layout.
        LayoutInflater.from(context).inflate(R.layout.sn_service_survey, this, true)

        // All three rating views share one listener, which tells them apart by title.
        findViewById<ServiceRateView>(R.id.rate_1).setListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_2).setListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_3).setListener(rateListener)

        // Two columns, matching the even/odd offsets in SpaceItemDecoration.
        findViewById<RecyclerView>(R.id.rv_tags).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rv_tags).addItemDecoration(SpaceItemDecoration(context))
        ViewUtils2.disableItemAnimations(findViewById<RecyclerView>(R.id.rv_tags))

        tagAdapter = RateTagAdapter(context)
        findViewById<RecyclerView>(R.id.rv_tags).adapter = tagAdapter
        tagAdapter?.notifyDataSetChanged()

        // Sends the current rating and the checked tags; it does nothing if no listener is set.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            serviceSurveyListener?.onSubmit(choseRate, tagAdapter?.getCheckedTags())
        }
        findViewById<FrameLayout>(R.id.cl_title).setOnClickListener {
            serviceSurveyListener?.onClose()
        }
    }

    private fun bindTemplate(template: SNSurveyTemplateBean) {
        findViewById<TextView>(R.id.tv_des).text = template.title

        // The input is only ever made visible here, so a later template without extra leaves it
        // shown.
        if (!template.extra.isNullOrEmpty()) {
            findViewById<SNExtraInputView>(R.id.ex_input_text).visibility = View.VISIBLE
            findViewById<SNExtraInputView>(R.id.ex_input_text).setHintText(template.extra)
        }
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tv_des).text = title
    }

    /**
     * Through RateTagAdapter.setNewData every tag arrives unchecked, so switching ratings starts
     * with no tags ticked.
     */
    internal fun setOptionTags(optionTags: List<OptionTag?>?) {
        choseOptionTag = null
        tagAdapter?.setNewData(optionTags)

        ViewUtils2.expandTouchArea(findViewById<FrameLayout>(R.id.cl_title), 20)
    }

    /**
     * Tags and extra text are optional; only the rating decides whether submit is enabled.
     */
    internal fun updateSubmitEnabled() {
        val enabled = choseRate != null
        findViewById<Button>(R.id.btn_submit).isEnabled = enabled
    }

    override fun getView(): View = this

    /**
     * The first call builds the dialog, and later calls reuse it.
     */
    override fun show() {
        createDialog()
        dialog?.show()
    }

    override fun hide() {
        dialog?.dismiss()
    }

    fun getData(): SNSurveyTemplateBean? {
        return data
    }

    /**
     * Passing null clears the stored template but leaves the current title and input as they are.
     */
    fun setData(data: SNSurveyTemplateBean?) {
        this.data = data
        if (data != null) {
            bindTemplate(data)
        }
    }

    fun getServiceSurveyListener(): ServiceSurveyListener? {
        return serviceSurveyListener
    }

    /**
     * A listener set after the first show replaces the dialog's wrapper, so engine submission and
     * auto-dismiss no longer run.
     */
    fun setServiceSurveyListener(listener: ServiceSurveyListener?) {
        this.serviceSurveyListener = listener
    }

    interface ServiceSurveyListener {
        fun onClose()
        fun onSubmit(option: ServiceSurveyOption?, tagList: List<OptionTag?>?)
    }

    /**
     * The checked state lives on each OptionTag itself, so it survives rebinding.
     */
    class RateTagAdapter(context: Context) :
        BaseQuickAdapter<OptionTag, BaseViewHolder>(R.layout.sn_service_survey_tag) {

        public override fun convert(
            holder: BaseViewHolder?,
            tag: OptionTag?
        ) {
            bindTag(holder, tag)
        }

        private fun bindTag(holder: BaseViewHolder?, tag: OptionTag?) {
            // Null entries bind nothing and get no click handler.
            if (tag == null) return

            val view = holder?.getView<Button?>(R.id.btn_tag)
            view?.setText(tag.tagName)
            // Selection and text color follow isChecked, so a full rebind redraws every tag
            // consistently.
            if (tag.isChecked) {
                view?.isSelected = true
                view?.setTextColor(mContext.resources.getColor(R.color.question_content))
            } else {
                view?.isSelected = false
                view?.setTextColor(mContext.resources.getColor(R.color.orange_text))
            }

            // A click flips both the view and the model, then notifyDataSetChanged rebinds all
            // tags from the model.
            view?.setOnClickListener { itView: View? ->
                itView?.isSelected = !itView!!.isSelected
                tag.setChecked(!tag.isChecked)
                notifyDataSetChanged()
            }
        }

        /**
         * Clears the checked flag in place on every non-null tag before passing the list on, so
         * reused tag objects lose any earlier selection.
         */
        override fun setNewData(
            data: List<OptionTag?>?
        ) {
            if (data != null) {
                val iterator: Iterator<OptionTag?> = data.iterator()

                var option: OptionTag?
                while (iterator.hasNext()) {
                    option = iterator.next()
                    option?.setChecked(false)
                }
            }
            super.setNewData(data)
        }

        /**
         * Returns an empty list when nothing is checked, and null only when the adapter data is
         * null.
         */
        fun getCheckedTags(): List<OptionTag?>? {
            return data?.filter { it?.isChecked == true }
        }
    }


    /**
     * Spacing for the two-column tag grid.
     */
    class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        var context: Context = context
        /**
         * Converted once from dp using display density; at density 2, for example, these are 60 px
         * and 24 px.
         */
        val horizontalSpace = dpToPx(context, 30f)
        val verticalSpace = dpToPx(context, 12f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            outRect.bottom = verticalSpace
            // Two columns: the outer edge gets the full space, the inner edge half of it.
            if (position % 2 == 0) {
                outRect.left = horizontalSpace
                outRect.right = horizontalSpace / 2
            } else {
                outRect.left = horizontalSpace / 2
                outRect.right = horizontalSpace
            }
        }

        /**
         * toInt truncates, so 30 dp at density 2.625 gives 78 px, not 79.
         */
        private fun dpToPx(context: Context, dp: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()
        }
    }
}
