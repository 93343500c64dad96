package com.rentatix.sinan.engine;

import java.io.Serializable;

/**
 * Fields every template carries: its key (one of TemplateKeys), the survey it belongs to and its title.
 */
public class SNTemplateBaseBean implements Serializable {
    private String templateKey;
    private String surveyGuid;
    private String title;

    public String getTemplateKey() {
        return templateKey;
    }

    public String getSurveyGuid() {
        return surveyGuid;
    }

    public String getTitle() {
        return title;
    }
}
