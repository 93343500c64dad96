package com.cytavel.atlas.business.push.model.entity;

/**
 * 推送消息的附加字段（n_extras）：点击后打开的 url 与消息统计信息
 */
public class PushExtra {
    private String url;
    private String msg_id;
    private String metric_info;

    public String getUrl() {
        return url;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getMetric_info() {
        return metric_info;
    }
}
