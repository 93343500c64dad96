package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

/**
 * The suggestion form (FeedbackNewActivity) and its presenter (FeedbackPresenter).
 */
interface FeedbackContract {

    interface FeedbackView : PresenterView, LoadingView {
        /** Opens the business picker for a result, starting at the given business type. */
        fun openBusinessSelector(entranceType: Int)

        fun showBusinessName(name: String)

        /** The business's common problem tags, each one selectable. */
        fun showLabels(labels: List<String>)

        fun addCapturedImage(imagePath: String)

        /** Closes the form (after sending, or when left empty). */
        fun closeForm()
    }
}
