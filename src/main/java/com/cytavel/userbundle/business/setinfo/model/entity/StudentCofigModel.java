/*
 * Response entity for the config call: a titled display value with its font colour and link, all
 * strings, with unknown JSON fields ignored.
 */
package com.cytavel.userbundle.business.setinfo.model.entity;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentCofigModel {
    /**
     * 标题
     */
    private String title;
    /**
     * 展示值
     */
    private String showValue;
    /**
     * 字体颜色
     */
    private String fontColor;
    /**
     * 链接地址
     */
    private String url;
}
