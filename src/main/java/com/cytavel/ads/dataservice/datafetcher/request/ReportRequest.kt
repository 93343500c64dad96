package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * An exposure report for the ad server; its action is given by whoever reports.
 */
class ReportRequest : BaseRequestInfo()
