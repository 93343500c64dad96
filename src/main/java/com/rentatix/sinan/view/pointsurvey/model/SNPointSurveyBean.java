package com.rentatix.sinan.view.pointsurvey.model;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

/**
 * point_survey_template: a question scored from 1 to score, with an optional free-text hint.
 */
public class SNPointSurveyBean extends SNTemplateBaseBean {
    private String content;
    private int score;
    private String extra;

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public String getExtra() {
        return extra;
    }
}
