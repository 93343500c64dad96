package com.cytavel.vehicle.ui.publicreview

/**
 * One style of trip review question (two choices, a score slider...) shown inside a
 * PublicReviewView.
 */
interface PublicReviewPage {
    /** Moves the page to its next state after an answer. */
    fun changeViewState()

    fun hideView()
}
