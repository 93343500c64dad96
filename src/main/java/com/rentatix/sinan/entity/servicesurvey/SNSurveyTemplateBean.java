package com.rentatix.sinan.entity.servicesurvey;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

import java.io.Serializable;

/**
 * service_survey_template: three rates (dissatisfied, normal, satisfied) and an optional free-text hint.
 */
public class SNSurveyTemplateBean extends SNTemplateBaseBean {
    private String extra;
    private OptionList optionList;

    public String getExtra() {
        return extra;
    }

    public OptionList getOptionList() {
        return optionList;
    }

    public static class OptionList implements Serializable {
        private ServiceSurveyOption dissatisfied;
        private ServiceSurveyOption normal;
        private ServiceSurveyOption satisfaction;

        public ServiceSurveyOption getDissatisfied() {
            return dissatisfied;
        }

        public ServiceSurveyOption getNormal() {
            return normal;
        }

        public ServiceSurveyOption getSatisfaction() {
            return satisfaction;
        }
    }
}
