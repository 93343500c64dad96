/*
 * Renders a score survey made of the bean's title and content, a row of numbered items from 1 up
 * to its score, and a free-text field shown when the bean has extra text, which becomes its hint.
 * Assigning snPointSurveyBean rebuilds this content and clears any selection. Picking a score
 * highlights that item and enables the submit button. Submitting gathers the survey id, template
 * key, chosen score and any typed text into one map, sends it to SinanEngine for both tracking and
 * submission, and then dismisses the dialog. show wraps the view in an SNDialog on first use, so
 * cancel, submit and hide reach a dialog only after show has run.
 */
package com.rentatix.sinan.view.pointsurvey

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.rentatix.sinan.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SinanEngine
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.common.SNExtraInputView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean

import java.util.HashMap

class SNPointSurveyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TemplateView {

    private lateinit var mContext: Context

    /**
     * Stays null until the first show; before that, dismiss and hide calls on it do nothing.
     */
    private var dialog: SNDialog? = null

    /**
     * The item that is highlighted now, kept so that its highlight can be cleared when another
     * item is tapped.
     */
    var selectView: View? = null

    /**
     * Null after every render until a score is tapped; submit stays disabled while it is null.
     */
    var selectRate: Int? = null

    var snPointSurveyBean: SNPointSurveyBean? = null
        set(value) {
            field = value
            // A null assignment leaves the old content on screen; a non-null bean re-renders
            // everything.
            value?.let {
                bindData(it)
            }
        }

    init {
        initView(context)
    }

    /**
     * Built once and reused by later show calls, with this view as its content.
     */
    private fun ensureDialog(){
        if (dialog == null){
            dialog = SNDialog(context).apply {
                setContentView(this@SNPointSurveyView)
            }
        }
    }

    private fun bindData(data: SNPointSurveyBean) {
        val rate = data.score

        findViewById<TextView>(R.id.SNTitleTV).text = data.title
        findViewById<TextView>(R.id.SNContentTV).text = data.content

        renderScores(rate)

        // The field is only ever made visible here; nothing hides it again once it is shown.
        if (!data.extra.isNullOrEmpty()) {
            onShowExtraInput(data.extra)
        }
    }

    private fun enableSubmit() {
        findViewById<Button>(R.id.SNSubmitBtn).isEnabled = true
    }

    /**
     * Clearing the items and the selection first stops a re-bind from stacking rows or submitting
     * an old score. A score of 0 or less adds no items and leaves submit disabled.
     */
    private fun renderScores(rate: Int) {
        findViewById<LinearLayout>(R.id.SNScoreLayout).removeAllViews()
        selectView = null
        selectRate = null
        findViewById<Button>(R.id.SNSubmitBtn).isEnabled = false
        for (score in 1..rate) {
            // Spacers go only between items: a score of 3 gives item, space, item, space, item.
            addScoreItem(score, score != rate)
        }
    }

    private fun addScoreItem(score: Int, showSpace: Boolean) {
        val scoreItemView = LayoutInflater.from(context).inflate(
            R.layout.sn_view_point_survey_score_item,
            findViewById<LinearLayout>(R.id.SNScoreLayout), false
        )
            .apply {
                findViewById<TextView>(R.id.snScoreItem).text = score.toString()
            }
        findViewById<LinearLayout>(R.id.SNScoreLayout).addView(scoreItemView)

        if (showSpace) {
            val space = Space(context)
            val layoutParam = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Equal weights share the spare width evenly among the spacers, so the items
                // spread across the row.
                weight = 1f
            }
            space.layoutParams = layoutParam
            findViewById<LinearLayout>(R.id.SNScoreLayout).addView(space)
        }

        scoreItemView.setOnClickListener { v ->
            onScoreSelected(score, v)
        }
    }

    private fun initView(context: Context) {
        mContext = context

        LayoutInflater.from(context).inflate(R.layout.sn_view_point_survey, this)

        orientation = VERTICAL

        // Tapping this frame dismisses the dialog without submitting.
        findViewById<FrameLayout>(R.id.SNHFrameLayout).setOnClickListener { v ->
            onDialogCancel(v)
        }

        findViewById<Button>(R.id.SNSubmitBtn).setOnClickListener { v ->
            onSubmitClick(v)
        }
    }

    private fun onShowExtraInput(hint: String) {
        findViewById<SNExtraInputView>(R.id.snExtraInputView).let {
            it.visibility = View.VISIBLE
            it.setHintText(hint)
        }
    }

    private fun setItemSelected(target: View, selected: Boolean) {
        val scoreTextView = target.findViewById<TextView>(R.id.snScoreItem)
        // White text marks the chosen item and the muted color marks the others; the background
        // follows through isActivated.
        val textViewTextColor = if (selected) R.color.white else R.color.sn_text_color_6
        scoreTextView?.setTextColor(mContext.resources.getColor(textViewTextColor))

        target.findViewById<View>(R.id.snScoreItemLayout)?.isActivated = selected
    }

    private fun onScoreSelected(score: Int, target: View) {
        // Only one item is highlighted at a time, because the previous one is reset before the
        // tapped one is marked.
        selectView?.let {
            setItemSelected(it, false)
        }

        setItemSelected(target, true)

        selectView = target
        selectRate = score

        enableSubmit()
    }

    private fun onDialogCancel(v: View) {
        dialog?.dismiss()
    }

    private fun onSubmitClick(v: View) {
        submitSurvey()
    }

    private fun submitSurvey() {
        var surveyGuid = snPointSurveyBean?.surveyGuid
        var templateKey = snPointSurveyBean?.templateKey

        // A missing id, key or score is left out of the map, not sent as an empty value.
        val resultMap = HashMap<String, String>()
        surveyGuid?.let {
            resultMap["surveyGuid"] = it
        }

        templateKey?.let {
            resultMap["templateKey"] = it
        }

        selectRate?.let {
            resultMap["score"] = it.toString()
        }

        val inputText = findViewById<SNExtraInputView>(R.id.snExtraInputView).getInputText()

        // Empty input is left out, so "extra" appears only when text was typed.
        if (inputText.isNotEmpty()) {
            resultMap["extra"] = inputText
        }

        // The same map goes to both tracking and submission.
        SinanEngine.getInstance().trackEvent(resultMap)

        SinanEngine.getInstance().submitSurvey(resultMap)

        dialog?.dismiss()
    }

    override fun getView(): View = this

    /**
     * Creates the dialog on the first call, then shows it.
     */
    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    override fun hide() {
        // hide, unlike dismiss, keeps the dialog for a later show.
        dialog?.hide()
    }
}
