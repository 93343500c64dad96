/*
 * String keys naming each supported template type; TemplateModelWrapper switches on them to choose
 * the bean class for the JSON.
 */
package com.rentatix.sinan.engine;

/**
 * 模板key
 */
public interface TemplateKeys {

    String SERVICE_SURVEY_TEMPLATE = "service_survey_template";
    String POINT_SURVEY_TEMPLATE = "point_survey_template";
    String PROBLEM_CHECK_TEMPLATE = "problem_check_template";
    String NPS_LINK_TEMPLATE = "nps_link_template";
    String OPERATION_GUIDE_TEMPLATE = "operation_guid_template";
}
