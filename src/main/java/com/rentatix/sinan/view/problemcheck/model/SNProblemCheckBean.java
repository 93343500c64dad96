package com.rentatix.sinan.view.problemcheck.model;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

import java.util.List;

/**
 * problem_check_template: a single-choice question with an optional free-text hint.
 */
public class SNProblemCheckBean extends SNTemplateBaseBean {
    private String extra;
    private List<OptionItem> optionList;

    public String getExtra() {
        return extra;
    }

    public List<OptionItem> getOptionList() {
        return optionList;
    }
}
