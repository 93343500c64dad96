package com.cytavel.bundlelibrary.imgupload.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of the image upload (user.account.upload): the address the server keeps the image at.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadResult {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
