package com.cytavel.scancode.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * The barcode formats the decoder looks for when the caller names none.
 */
final class DecodeFormatManager {

    static final Collection<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF));
    static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);
    static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.singletonList(BarcodeFormat.DATA_MATRIX);

    private DecodeFormatManager() {
    }
}
