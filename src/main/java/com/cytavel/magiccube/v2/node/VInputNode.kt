/*
 * Binds an EditText widget to the template. Once the pending trace is flushed, the node registers
 * itself as the EditText's TextWatcher, and it unregisters when removed. Each text change writes
 * the text into template scope at the model's text content path, asks the diff handler to
 * re-render from the parent node, then sends the model's text-change event through the widget.
 * After each change, a multi-line input with no fixed height marks its widget dirty when the line
 * count changes.
 */
package com.cytavel.magiccube.v2.node

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.v2.IInputEventListener
import com.cytavel.magiccube.v2.ext.log

class VInputNode : VNode, IVNodeHandler, TextWatcher {

    /**
     * Last line count seen; starting at 0 means the first non-zero count always marks the widget
     * dirty.
     */
    private var preLineCount = 0
    private var diffHandler: IDiffRenderHandler? = null

    constructor(viewModel: BaseViewModel, type: String) : super(viewModel, type)

    override fun setDiffHandler(handler: IDiffRenderHandler) {
        diffHandler = handler
    }

    /**
     * Re-renders starting from the parent, not this node; nothing happens without a parent or
     * bound data.
     */
    private fun dispatchDiffRender() {
        val node = parent ?: return
        val nodeData = data ?: return
        diffHandler?.onDiffRender(node, nodeData, scopeData)
    }

    override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
    ) {
        // Does nothing unless the model is an EditTextModel and the widget implements
        // IInputEventListener; a null text is stored as an empty string.
        val vm = viewModel as? EditTextModel ?: return
        val listener = widget as? IInputEventListener ?: return
        log("onTextChanged text=${s?.toString()}")
        template.setScopeValue(vm.text?.content, s?.toString() ?: "")
        dispatchDiffRender()
        listener.send2JSEvent(vm.action?.textChangeEvent, template)
    }

    override fun afterTextChanged(s: Editable?) {
        val vm = viewModel as? EditTextModel ?: return
        val tv = widget?.view as? EditText ?: return
        // maxLines defaults to 1, so single-line inputs never trigger re-measurement.
        val maxLine = template.getSafeMap(vm.maxLines).asInt() ?: 1
        if (maxLine > 1) {
            val layout = vm.layout
            // Without a fixed height the widget must be re-measured when the line count changes
            if (layout?.height.isNullOrEmpty()) {
                val currentLineCount = tv.lineCount
                log("afterTextChanged preLineCount=$preLineCount currentLineCount=$currentLineCount ")
                // Example: text wrapping from 1 to 2 lines gives preLineCount 1 and
                // currentLineCount 2, so 2 is stored and the widget is marked dirty once.
                if (currentLineCount > 0 && preLineCount != currentLineCount) {
                    log("afterTextChanged preLineCount=$preLineCount != currentLineCount=$currentLineCount markDirty>>>>>")
                    preLineCount = currentLineCount
                    widget?.markDirty()
                }
            }
        }
    }

    override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
    ) {
    }

    override fun flushPendingTrace() {
        super.flushPendingTrace()
        val tv = widget?.view as? EditText
        tv?.addTextChangedListener(this)
    }

    override fun onRemove() {
        super.onRemove()
        val tv = widget?.view as? EditText
        tv?.removeTextChangedListener(this)
    }
}
