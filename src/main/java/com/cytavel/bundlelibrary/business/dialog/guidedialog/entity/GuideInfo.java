/*
 * Plain data for one guide page: the image (a resource id Integer or anything Glide loads), the
 * target url, a click flag, title, message, and the message size in sp, where 0 keeps the layout
 * default; Lombok @Data generates the accessors.
 */
package com.cytavel.bundlelibrary.business.dialog.guidedialog.entity;

import lombok.Data;

@Data
public class GuideInfo {
    private Object image;
    private String url;
    private boolean canClick;
    //标题
    private String title;
    //描述
    private String message;
    //message的字体尺寸
    private int messageDimens;
}
