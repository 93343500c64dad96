/*
 * Request body for the save-NPS-data action, sent through NPSService.saveData. The constructor
 * copies the current field values of an NPSSaveDataInfo, so reassigning that info's fields later
 * does not change this request. Getters and setters expose each copied field.
 */
package com.rentatix.sinan.nps.engine.network.req;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo;

/**
 * 保存nps信息
 */

@ActionValue(value = "user.compass.saveNpsData")
public class NPSSaveDataRequest extends BaseRequestInfo {

    // 任务属性
    private String surveyGuid;
    private String adGuid;
    private String tagId;
    private String cityCode;
    // 评分
    private int point;

    // 选项
    private String optionList;
    // 文本
    private String remark;


    /**
     * info must be non-null or this throws NullPointerException. point is read through getPoint()
     * while the other fields are read directly, so whatever getPoint computes is what gets sent.
     */
    public NPSSaveDataRequest(NPSSaveDataInfo info) {
        this.surveyGuid = info.surveyGuid;
        this.adGuid = info.adGuid;
        this.tagId = info.tagId;
        this.cityCode = info.cityCode;
        this.point = info.getPoint();
        this.optionList = info.optionList;
        this.remark = info.remark;
    }

    public String getAdGuid() {
        return adGuid;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * optionList is a single String, holding the chosen options in whatever form the info stored
     * them.
     */
    public String getOptionList() {
        return optionList;
    }

    public int getPoint() {
        return point;
    }

    public String getRemark() {
        return remark;
    }

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public String getTagId() {
        return tagId;
    }


    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setOptionList(String optionList) {
        this.optionList = optionList;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSurveyGuid(String surveyGuid) {
        this.surveyGuid = surveyGuid;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
