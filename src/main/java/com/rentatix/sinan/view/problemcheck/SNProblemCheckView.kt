/*
 * Shows a single-choice survey question: setData fills in the title and the options, and adds a
 * 50-character free-text box when extra is non-empty. show places the view in an SNDialog that is
 * built on the first call. Tapping an option moves the check mark, tracked by selectedPosition.
 * The submit button is enabled once an option is chosen or text is typed. On submit, the bean's
 * survey keys, the chosen optionGuid and the typed text go to SinanEngine, then the dialog closes
 * and the caller's listener is told. Call setData before submit can fire, and
 * setOnQuestionListener before the first show, because ensureDialog captures that listener then.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rentatix.sinan.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SinanEngine
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.ViewUtils2
import com.rentatix.sinan.view.problemcheck.model.OptionItem
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import java.util.HashMap

/**
 * 单选问题view
 */
class SNProblemCheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), TemplateView {

    private lateinit var mContext: Context
    private var bean: SNProblemCheckBean? = null
    /**
     * -1 means no option has been chosen; hasSelection tests >= 0, and getOrNull in onSubmit turns
     * -1 into a missing optionGuid.
     */
    private var selectedPosition = -1
    private var adapter: SNProblemCheckAdapter? = null
    private var dialog:SNDialog? = null
    /**
     * On the first show this is replaced by the wrapper from ensureDialog. The close and submit
     * buttons call whatever listener is stored here at the moment of the tap.
     */
    private var listener:QuestionListener? = null

    init {
        init(context)
    }

    private fun init(ctx: Context) {
        this.mContext = ctx
        LayoutInflater.from(ctx).inflate(R.layout.sn_fragment_problem_check, this)
        initRecyclerView()
        initListeners()
    }

    private fun initListeners() {
        findViewById<RelativeLayout>(R.id.rl_container_opt_edit).setOnClickListener {
            ViewUtils2.showKeyboard(findViewById(R.id.edit_question_view), 0)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            listener?.onCancel()
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            listener?.onSubmit()
        }
        findViewById<AppCompatEditText>(R.id.edit_question_view).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The counter is formatted with the current length, e.g. 12 typed characters gives
            // sn_text_limit_hint with 12. The button stays enabled when the text is cleared if an
            // option is already selected.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                var size = findViewById<TextView>(R.id.tv_limits_size)
                var string: String = mContext.getString(R.string.sn_text_limit_hint, text?.length)
                size.text = string

                setSubmitBtnStates(!TextUtils.isEmpty(text) || hasSelection())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_options).apply {
            setLayoutManager(LinearLayoutManager(mContext))
            (itemAnimator as SimpleItemAnimator?)?.apply {
                supportsChangeAnimations = false
            }
        }
        findViewById<AppCompatEditText>(R.id.edit_question_view).apply {
            // Caps the free text at 50 characters, which also bounds the number the counter can
            // show.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        }
    }

    private fun hasSelection(): Boolean = selectedPosition >= 0

    private fun setSubmitBtnStates(enableBtn: Boolean) {
        findViewById<Button>(R.id.btn_submit).isEnabled = enableBtn
    }

    /**
     * 问题区域适配器点击回调
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // For a move from position 2 to 0, item 0 is checked and refreshed, then item 2 is cleared
        // and refreshed. selectedPosition is updated only after that, so hasSelection still sees
        // the old row. On the first tap it is -1 and nothing is cleared. Re-tapping the same row
        // changes nothing but still enables submit.
        if (selectedPosition != position) {
            // 刷新新点击的item
            this.adapter?.let {
                it.data[position].isHasCheck = true
                it.notifyItemChanged(position)
                if (hasSelection()) {
                    it.data[selectedPosition].isHasCheck = false
                    it.notifyItemChanged(selectedPosition)
                }
            }
            selectedPosition = position
        }
        setSubmitBtnStates(true)
    }

    override fun getView(): View = this

    override fun show() {
        ensureDialog()

        dialog?.show()
    }

    override fun hide() {
        dialog?.hide()
    }

    /**
     * Each call builds a fresh adapter over the bean's optionList and attaches the click handler
     * to that new adapter.
     */
    fun setData(snProblemCheckBean: SNProblemCheckBean) {
        this.bean = snProblemCheckBean
        var optionList = snProblemCheckBean.optionList
        adapter = SNProblemCheckAdapter(mContext, optionList)
        findViewById<RecyclerView>(R.id.rv_options).adapter = adapter
        findViewById<TextView>(R.id.tv_title).setText(snProblemCheckBean.title)
        if (!TextUtils.isEmpty(snProblemCheckBean.extra)) {
            findViewById<RelativeLayout>(R.id.rl_container_opt_edit).visibility = View.VISIBLE
            findViewById<AppCompatEditText>(R.id.edit_question_view).setStyledHint(14,
                snProblemCheckBean.extra
            )
        } else {
            findViewById<RelativeLayout>(R.id.rl_container_opt_edit).visibility = View.GONE
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }

    }

    /**
     * AbsoluteSizeSpan with dip=true sizes the hint in dp (14 here), apart from the field's own
     * text size.
     */
    private fun EditText.setStyledHint(textSize: Int, string: String) {
        val spannableString = SpannableString(string)
        val sizeSpan = AbsoluteSizeSpan(textSize, true)
        spannableString.setSpan(sizeSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hint = SpannedString(spannableString)
    }

    /**
     * The dialog and its wrapper listener are built once; later calls to show reuse them.
     */
    private fun ensureDialog() {
        if (dialog == null) {
            val ctx: Context = context
            dialog = SNDialog(ctx)
            dialog?.setContentView(this)
            // Installed only on the first show; it wraps any listener set earlier through
            // setOnQuestionListener, which it calls last.
            val callerListener = listener
            setOnQuestionListener(object : QuestionListener {
                override fun onCancel() {
                    dialog?.dismiss()
                    callerListener?.onCancel()
                }

                override fun onSubmit() {
                    var surveyGuid = bean?.surveyGuid
                    var templateKey = bean?.templateKey
                    // With no selection, index -1 gives null, so optionGuid is left out of the
                    // map.
                    var optionGuid = bean?.optionList?.getOrNull(selectedPosition)?.optionGuid
                    var content = findViewById<AppCompatEditText>(R.id.edit_question_view).text.toString()
                    val map = HashMap<String, String>()

                    surveyGuid?.let {
                        map["surveyGuid"] = it
                    }

                    templateKey?.let {
                        map["templateKey"] = it
                    }

                    optionGuid?.let {
                        map["optionGuid"] = it
                    }

                    // extra is always sent, as an empty string when nothing was typed or the box
                    // is hidden.
                    map["extra"] = content
                    // The same map is passed to both trackEvent and submitSurvey.
                    SinanEngine.getInstance().trackEvent(map)
                    SinanEngine.getInstance().submitSurvey(map)

                    dialog?.dismiss()
                    callerListener?.onSubmit()
                }
            })
        }
    }

    /**
     * Calling this after the first show replaces the wrapper. The buttons then reach only the new
     * listener, with no engine submission and no dialog dismissal.
     */
    fun setOnQuestionListener(SNProblemViewListener: QuestionListener) {
        this.listener = SNProblemViewListener
    }

    /**
     * Callbacks for the submit and close buttons; both are invoked after the dialog is dismissed.
     */
    interface QuestionListener {
        fun onSubmit()
        fun onCancel()
    }

}
