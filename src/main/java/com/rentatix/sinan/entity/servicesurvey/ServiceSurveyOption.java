package com.rentatix.sinan.entity.servicesurvey;

import com.rentatix.sinan.entity.OptionTag;

import java.io.Serializable;
import java.util.List;

/**
 * One rate of the service survey, with the tags offered once it is chosen.
 */
public class ServiceSurveyOption implements Serializable {
    private String optionGuid;
    private String optionName;
    private List<OptionTag> optionTag;

    public String getOptionGuid() {
        return optionGuid;
    }

    public String getOptionName() {
        return optionName;
    }

    public List<OptionTag> getOptionTag() {
        return optionTag;
    }
}
