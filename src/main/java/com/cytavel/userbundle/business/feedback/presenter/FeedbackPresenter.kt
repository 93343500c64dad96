package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.util.ByteArrayUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.feedback.model.FeedBackService
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedbackUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The suggestion form: the business it is about (with its tags), the tags picked, and sending the
 * text with the picked images (each uploaded first, its url sent with the advice).
 */
class FeedbackPresenter(
    context: Context,
    private val view: FeedbackContract.FeedbackView
) : BasePresenter2(context, view) {

    private var businessType = 0
    private val selectedTags = LinkedHashSet<String>()

    private val service: FeedBackService
        get() = ServiceLocator.factory.create(FeedBackService::class.java)

    /**
     * What the form was opened with. Without a business name the business's name and tags are
     * asked of the server.
     */
    fun restoreDraft(type: Int, name: String, labels: List<String>?, imagePath: String?) {
        if (!imagePath.isNullOrEmpty()) {
            view.addCapturedImage(imagePath)
        }
        if (name.isNotEmpty()) {
            selectBusiness(type, name, labels)
            return
        }
        businessType = type
        coroutine.launch {
            val response = service.getBusinessDetail(GetBusinessDetail(type)).awaitHiResponse(this@FeedbackPresenter)
            val business = response.data
            if (response.isSuccess && business != null) {
                selectBusiness(business.type, business.name, business.commonType)
            }
        }
    }

    fun selectBusiness(type: Int, name: String, labels: List<String>?) {
        businessType = type
        selectedTags.clear()
        view.showBusinessName(name)
        view.showLabels(labels ?: emptyList())
    }

    fun onSwitchBusiness() {
        view.openBusinessSelector(businessType)
    }

    fun toggleTag(tag: String, selected: Boolean) {
        if (selected) selectedTags.add(tag) else selectedTags.remove(tag)
    }

    fun submitFeedback(content: String, imagePaths: List<String>) {
        if (content.isBlank()) {
            view.showMessage(getString(R.string.user_feedback_content_empty))
            return
        }
        view.showLoading()
        coroutine.launch {
            val images = ArrayList<String>()
            for (path in imagePaths) {
                val file = withContext(Dispatchers.IO) { ByteArrayUtil.compressImage(path, IMAGE_SIZE_KB) }
                val upload = service.uploadImg(FeedbackUploadRequest(file)).awaitHiResponse(this@FeedbackPresenter)
                val url = upload.data?.url
                if (!upload.isSuccess || url == null) {
                    view.hideLoading()
                    return@launch
                }
                images.add(url)
            }
            val response = service.postAdvice(
                FeedBackNewRequest(content, businessType, ArrayList(selectedTags), images)
            ).awaitHiResponse(this@FeedbackPresenter)
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.user_feedback_submit_success))
                view.closeForm()
            }
        }
    }

    private companion object {
        const val IMAGE_SIZE_KB = 800
    }
}
