package com.cytavel.atlas.business.push.model.entity;

/**
 * The metric_info JSON of a push: the service to notify when it is opened.
 */
public class MetricInfoEntity {
    private NotifyService notifyService;

    public NotifyService getNotifyService() {
        return notifyService;
    }
}
