/*
 * Generic push payload read by Jackson: an integer code, typed data and text content, with unknown
 * fields ignored.
 */
package com.cytavel.bundlelibrary.model;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class PushMessage<T> {
    private int code;
    private T data;
    private String content;
}
