package com.cytavel.dbbundle.tables;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A bad-credit record cached by time (the bad_credit_history table).
 */
public class BadCreditHistory extends HistoryRecord {
}
