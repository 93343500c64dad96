package com.cytavel.dbbundle.tables;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * An Alipay ride-card record cached by time (the ali_ridecard_history table).
 */
public class AliRidecardHistory extends HistoryRecord {
}
