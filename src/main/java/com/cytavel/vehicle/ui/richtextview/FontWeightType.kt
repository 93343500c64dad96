package com.cytavel.vehicle.ui.richtextview

/**
 * Font weights a rich text item may ask for. MEDIUM and SEMIBOLD draw fake bold, BOLD the bold
 * style; the DIN weights switch to the DIN font (DINABLOD is the older spelling of DINABOLD).
 */
enum class FontWeightType(val type: String) {
    MEDIUM("medium"),
    SEMIBOLD("semibold"),
    BOLD("bold"),
    DINA("DINA"),
    DINABLOD("DINABlod"),
    DINABOLD("DINABold")
}
