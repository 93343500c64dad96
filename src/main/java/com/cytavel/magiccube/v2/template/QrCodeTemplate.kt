/*
 * Adds the QR code view's logo and content expressions to the bindings gathered by the base view
 * template.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.QRCodeModel

class QrCodeTemplate(private val qrCodeModel: QRCodeModel) : ViewTemplate(qrCodeModel) {

    override fun collectBindings() {
        super.collectBindings()
        addBinding(qrCodeModel.logo)
        addBinding(qrCodeModel.content)
    }
}
