/*
 * A feedback form screen where the user types text of up to 280 characters, picks a business,
 * toggles issue tags and attaches up to four images before submitting. FeedbackPresenter holds the
 * business, tag and draft state, and calls back into this activity through the
 * FeedbackContract.FeedbackView overrides. getExtendValue wires everything in a fixed order: image
 * list, capture helper, listeners, recycler, then the presenter and restoreDraft with the launch
 * extras. imageViewList is shared by the capture callback, the adapter and the click handlers, and
 * each edit is followed by notifyDataSetChanged. Page views and button clicks are reported through
 * UbtTracker.
 */
package com.cytavel.userbundle.business.feedback

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.feedback.model.entity.FeedBackImageItem
import com.cytavel.userbundle.business.feedback.presenter.FeedbackContract
import com.cytavel.userbundle.business.feedback.presenter.FeedbackPresenter
import kotlinx.android.synthetic.main.user_activity_feedback_new.*

class FeedbackNewActivity : BaseActivity(), FeedbackContract.FeedbackView {
    // Built lazily on first access, which is either setPresenter or restoreDraft in
    // getExtendValue, or a tag tap.
    private val presenter by lazy {
        FeedbackPresenter(this, this)
    }

    // Item type 2 is the "add image" placeholder, item type 1 a picked image.
    private lateinit var imageViewList: MutableList<FeedBackImageItem>
    private lateinit var imageAdapter: MyAdapter
    // Null until getExtendValue runs, so every use goes through a safe call.
    private var easyCapture: EasyCaptureOrPick? = null

    override fun openBusinessSelector(entranceType: Int) {

        SelectBusinessActivity.startForResult(this, entranceType, REQUEST_SELECT_BUSINESS)
    }

    override fun showBusinessName(name: String) {

        tv_business.text = name
    }

    override fun showLabels(labels: List<String>) {
        // Clearing first lets the presenter call this again without tags piling up.
        feedIssuesLabel.removeAllViewsInLayout()
        labels.forEach {
            val textView = LayoutInflater.from(this).inflate(R.layout.user_feedback_tag_layout, feedIssuesLabel, false) as TextView
            textView.text = it
            textView.setOnClickListener {
                // The selected flag, text colour and presenter state are flipped together, so the
                // presenter's tag set matches what is highlighted.
                textView.isSelected = !textView.isSelected
                val colorRes = if (textView.isSelected) R.color.user_FA412C else R.color.user_979797
                textView.setTextColor(resources.getColor(colorRes))
                presenter.toggleTag(textView.text.toString(), textView.isSelected)
            }
            feedIssuesLabel.addView(textView)
        }
    }

    fun onEmptyHook() {}

    override fun closeForm() {
        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity.
        finishAffinity()
    }

    override fun useTransparentStatusBar() = true

    override fun getExtendValue() {
        super.getExtendValue()
        UbtTracker.getInstance().track(PageViewEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875"))
        // The list starts with only the add-image placeholder.
        imageViewList = mutableListOf(FeedBackImageItem(2))
        easyCapture = EasyCaptureOrPick.createForActivity(this, object : CaptureOrPickImageCallback {
            override fun onError(errorType: Int) {}

            override fun onSuccess(filePath: String) {
                // Inserting one slot before the end keeps the placeholder last: [add] becomes
                // [img, add], then [img, img, add].
                val index = if (imageViewList.isEmpty()) 0 else imageViewList.size - 1
                imageViewList.add(index, FeedBackImageItem(1).apply {
                    path = filePath
                })
                // With MAX_IMAGE_COUNT 4, the fourth image makes the size 5, so the placeholder is
                // dropped and no more images can be added.
                if (imageViewList.size >= MAX_IMAGE_COUNT + 1) {
                    imageViewList.removeAll { it.itemType == 2 }
                }
                imageAdapter.notifyDataSetChanged()
            }
        })
        // Tapping the business row asks the presenter to switch business, which may lead to
        // openBusinessSelector.
        rlSelectBusiness.setOnClickListener(this::onSubmitClick)
        edit_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The limit colour shows only when the length is exactly MAX_TEXT_LENGTH, and any
                // other length restores the normal colour.
                if (s?.length == MAX_TEXT_LENGTH) {
                    tv_word_num.setTextColor(resources.getColor(R.color.user_word_num_limit))
                } else {
                    tv_word_num.setTextColor(resources.getColor(R.color.user_word_num_normal))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows a counter such as "12/280", or "0/280" when the text is null.
                tv_word_num.text = "${s?.length ?: 0}/$MAX_TEXT_LENGTH"
            }
        })
        topBar.setOnLeftClickListener(this::onBackClick)
        topBar.setOnRightActionClickListener(this::onTopBarAction)
        // Must come after imageViewList is assigned above, because the adapter is built from it.
        initImageRecycler()
        setPresenter(presenter)
        // Missing extras fall back to business type 0 and an empty name, while labels and image
        // path may be null.
        presenter.restoreDraft(
            intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0),
            intent.getStringExtra(EXTRA_BUSINESS_NAME) ?: "",
            intent.getStringArrayListExtra(EXTRA_BUSINESS_LABELS),
            intent.getStringExtra(EXTRA_KEY_IMAGE_PATH)
        )
    }

    private fun initImageRecycler() {
        // Images scroll in a single horizontal row.
        mRecyclerImage.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        imageAdapter = MyAdapter(imageViewList)
        mRecyclerImage.adapter = imageAdapter

        imageAdapter.setOnItemClickListener(this::onImageItemClick)
        imageAdapter.setOnItemChildClickListener(this::onImageChildClick)
    }

    override fun getLayoutId() = R.layout.user_activity_feedback_new

    override fun addCapturedImage(imagePath: String) {
        // A presenter-supplied image goes to the front, and the placeholder and count limit are
        // not checked here.
        imageViewList.add(0, FeedBackImageItem(1).apply {
            path = imagePath
        })
        imageAdapter.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only REQUEST_SELECT_BUSINESS is handled here, and every other request code is passed to
        // the capture helper.
        when (requestCode) {
            // A null result intent is ignored, and a missing bizType arrives as -1.
            REQUEST_SELECT_BUSINESS -> data?.let {
                presenter.selectBusiness(
                    it.getIntExtra("bizType", -1),
                    it.getStringExtra("bizNAME") ?: "",
                    it.getStringArrayListExtra("bizLabels")
                )
            }
            else -> easyCapture?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // With no text the form closes without asking, even if images are attached.
        if (edit_feedback.text.isNullOrEmpty()) {
            closeForm()
        } else {
            UbtTracker.getInstance().track(PageViewEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u8fd4\u56de\u5f39\u7a97"))
            // With text present, a confirm dialog opens whose cancel and confirm buttons route to
            // dismissExitDialog and onExitConfirmed.
            val builder = HMUIDialogHelper.Builder02(this)
                    .setTitle(getString(R.string.user_str_notice_exit_advice))
                    .setMessage(getString(R.string.user_str_is_confirm_exit))
            val cancelButton = IDialogContentProvider.DialogConfig().apply {
                title = getString(R.string.cancel)
                buttonType = 1
                closeListener = View.OnClickListener { view -> dismissExitDialog(view) }
            }
            val confirmButton = IDialogContentProvider.DialogConfig().apply {
                title = getString(com.alipay.mobile.framework.R.string.confirm)
                buttonType = 0
                closeListener = View.OnClickListener { view -> onExitConfirmed(view) }
            }
            builder.setButton(cancelButton)
            builder.setButton(confirmButton)
            builder.build().show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the PageViewEvent in onResume, with the same business_type from the launch
        // intent.
        UbtTracker.getInstance().track(PageViewOutEvent("platform", "mySuggestion").apply {
            putBusinessInfo("business_type", intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0))
        })
    }

    override fun onResume() {
        super.onResume()
        UbtTracker.getInstance().track(PageViewEvent("platform", "mySuggestion").apply {
            putBusinessInfo("business_type", intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0))
        })
    }

    inner class MyAdapter(list: List<FeedBackImageItem>) : BaseMultiItemQuickAdapter<FeedBackImageItem, BaseViewHolder>(list) {
        init {
            // The type ids match the FeedBackImageItem(2) placeholder and the FeedBackImageItem(1)
            // picked-image entries.
            addItemType(2, R.layout.user_feedback_add_image_item)
            addItemType(1, R.layout.user_feedback_image_item)
        }

        override fun convert(helper: BaseViewHolder, item: FeedBackImageItem) {
            // Only picked images load a picture, and a null path is loaded as an empty string.
            if (helper.itemViewType == 1) {
                val path = item.path ?: ""
                ImageLoader2.load(path, helper.getView<ImageView>(R.id.ivImage))
            }
            // Registers iv_close on every row so that its tap reaches onImageChildClick.
            helper.addOnClickListener(R.id.iv_close)
        }
    }

    // Placeholders are filtered out, and a null path becomes "".
    private fun getImagePaths() = imageViewList.filter { it.itemType == 1 }.map {
        it.path ?: ""
    }

    private fun onImageChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // If the list was full and had dropped its placeholder, one is appended again: [img×4]
        // minus one gives [img×3, add].
        imageViewList.removeAt(position)
        if (!imageViewList.any { it.itemType == 2 }) {
            imageViewList.add(FeedBackImageItem(2))
        }
        adapter.notifyDataSetChanged()
    }

    private fun onImageItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val feedBackImageItem = adapter.getItem(position) as FeedBackImageItem
        // Only the placeholder reacts by starting capture or pick, and taps on a picked image do
        // nothing.
        when (feedBackImageItem.itemType) {
            2 -> {
                UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u6dfb\u52a0\u56fe\u7247"))
                easyCapture?.startCapture()
            }
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onTopBarAction() {
        // Sends the current text and picked image paths, and the presenter decides what happens
        // next.
        presenter.submitFeedback(edit_feedback.text.toString(), getImagePaths())
    }

    // Bound to the business row, and the view argument is unused.
    private fun onSubmitClick(view: View) {
        presenter.onSwitchBusiness()
    }

    private fun onExitConfirmed(view: View) {
        UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u786e\u5b9a\u8fd4\u56de"))
        // Closes the same way closeForm does, after recording the confirm click.
        finishAffinity()
    }

    companion object {
        private const val EXTRA_BUSINESS_TYPE = "business_type"
        private const val EXTRA_BUSINESS_NAME = "business_name"
        private const val EXTRA_BUSINESS_LABELS = "business_labels"
        private const val EXTRA_KEY_IMAGE_PATH = "key_image_path"
        /**
         * The only request code handled directly in onActivityResult.
         */
        private const val REQUEST_SELECT_BUSINESS = 1
        /**
         * Drives both the counter text and the limit-colour check.
         */
        private const val MAX_TEXT_LENGTH = 280
        /**
         * The placeholder is removed once the list holds this many images.
         */
        private const val MAX_IMAGE_COUNT = 4

        /**
         * Extras written here are the ones read by getExtendValue, onPause and onResume, and
         * keyImagePath defaults to null.
         */
        fun start(context: Context, bizType: Int, businessName: String, labels: ArrayList<String>?, keyImagePath: String? = null) {
            val intent = Intent(context, FeedbackNewActivity::class.java)
            intent.putExtra(EXTRA_BUSINESS_NAME, businessName)
            intent.putExtra(EXTRA_BUSINESS_TYPE, bizType)
            intent.putExtra(EXTRA_KEY_IMAGE_PATH, keyImagePath)
            intent.putStringArrayListExtra(EXTRA_BUSINESS_LABELS, labels)
            context.startActivity(intent)
        }

        /**
         * Lives in the companion because it needs only the clicked view to dismiss the dialog.
         */
        private fun dismissExitDialog(view: View) {
            HMUIDialogHelper.dismissDialog(view)
            UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u53d6\u6d88\u8fd4\u56de"))
        }
    }
}
