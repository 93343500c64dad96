/*
 * Wraps a template JSON string and reads its templateKey through the SNTemplateBaseBean shape,
 * then maps that key to one of five bean classes. resolve checks that the key is present and
 * known, and throws SNException with code -3 otherwise. getModel parses and caches the typed bean,
 * and returns null instead of throwing when the key cannot be read. A key, once read, and a model,
 * once parsed, are kept in fields, so later calls do not parse the JSON again.
 */
package com.rentatix.sinan.engine;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonSyntaxException;
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean;
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean;
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean;
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean;
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean;

public class TemplateModelWrapper {

    /**
     * Raw template JSON; the key, the model and fromJson all parse from this string.
     */
    private String json;

    private String templateKey;
    /**
     * Set only by resolveModelClass; stays null until that runs with a known key.
     */
    private Class modelClass;
    private Object model;

    public TemplateModelWrapper(String json) {
        this.json = json;
    }

    public <T> T fromJson(Class<T> type) {
        return GsonUtils.fromJson(this.json, type);
    }

    /**
     * Throws -3 if the key is missing, the JSON is malformed, or the key is not in TemplateKeys;
     * the second call only rereads the cached key.
     */
    public void resolve() throws SNException {
        resolveModelClass();
        getTemplateKey();
    }


    public String getJson() {
        return json;
    }

    /**
     * For example, a JSON with templateKey "point_survey_template" sets modelClass to
     * SNPointSurveyBean and returns it.
     */
    public Class resolveModelClass() throws SNException {

        String type = getTemplateKey();
        // type is never null here, since getTemplateKey throws rather than return null.
        switch (type) {
            case TemplateKeys.SERVICE_SURVEY_TEMPLATE:
                this.modelClass = SNSurveyTemplateBean.class;
                break;
            case TemplateKeys.POINT_SURVEY_TEMPLATE:
                this.modelClass = SNPointSurveyBean.class;
                break;
            case TemplateKeys.NPS_LINK_TEMPLATE:
                this.modelClass = SNOutLinkBean.class;
                break;
            case TemplateKeys.PROBLEM_CHECK_TEMPLATE:
                this.modelClass = SNProblemCheckBean.class;
                break;
            case TemplateKeys.OPERATION_GUIDE_TEMPLATE:
                this.modelClass = SNUseGuideBean.class;
                break;
            default:
                // -3 is the same value as ErrorInfo.CODE_PARAM_ERROR, so callers see these
                // failures as parameter errors.
                throw new SNException(-3, "unknow modelType = " + type);
        }
        return modelClass;
    }

    /**
     * Parses only while no key is cached; a null Gson result or a missing key is reported like a
     * syntax error, with the whole JSON in the message.
     */
    public String getTemplateKey() throws SNException {
        if (this.templateKey == null) {
            try {
                SNTemplateBaseBean base = GsonUtils.fromJson(this.json, SNTemplateBaseBean.class);
                this.templateKey = base == null ? null : base.getTemplateKey();
            } catch (JsonSyntaxException e) {
                throw new SNException(-3, "template model json错误 ，json为" + json);
            }
        }
        if (this.templateKey == null) {
            throw new SNException(-3, "template model json错误 ，json为" + json);
        }
        return this.templateKey;
    }

    /**
     * Parses on the first call for a known key and caches the bean. The cast is unchecked, so a T
     * that does not match the bean for the key fails only where the caller uses the result.
     */
    public <T extends SNTemplateBaseBean> T getModel(){
        if(model == null){
            String type = null;
            try {
                type = getTemplateKey();
            } catch (SNException e) {
                Log.e("TemplateModelWrapper","unknow templateType");
                return null;
            }
            // No default branch, so for an unknown key model stays null, null is returned, and the
            // next call tries again.
            switch (type) {
                case TemplateKeys.SERVICE_SURVEY_TEMPLATE:
                    model = fromJson(SNSurveyTemplateBean.class);
                    break;
                case TemplateKeys.POINT_SURVEY_TEMPLATE:
                    model =  fromJson( SNPointSurveyBean.class);
                    break;
                case TemplateKeys.NPS_LINK_TEMPLATE:
                    model = fromJson(SNOutLinkBean.class);
                    break;
                case TemplateKeys.PROBLEM_CHECK_TEMPLATE:
                    model = fromJson(SNProblemCheckBean.class);
                    break;
                case TemplateKeys.OPERATION_GUIDE_TEMPLATE:
                    model = fromJson(SNUseGuideBean.class);
                    break;
            }
        }
        return (T) model;
    }
}
