/*
 * Carries one OCR-read image: its document kind, its image source kind, the serialized result
 * object and the photo URL. validateResult starts at 0, which is outside its listed codes.
 */
package com.alnovel.business.repo.model.ocr

class OcrResult {
    /**
     * (非必填)影像资料类型 1：身份证，2：驾驶证，3：行驶证
     */
    var ocrType: String? = null

    /**
     * (必填)resultOcr对象String
     */
    var ocrInfoString: String? = null

    /**
     * (非必填)图片资料所属类型 0：单证件正反，1：双证件中的单证，2：影像资料被剪切的图片
     */
    var imageSourceType: String? = null

    /**
     * (非必填)影像资料验证结果，1：电子签约验证，2：人脸验证，4：卡比特验证
     */
    var validateResult = 0

    /**
     * 照片URL
     */
    var imageUrl: String? = ""
}
