package com.cytavel.dbbundle.tables;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A credit record cached by time (the credit_history table).
 */
public class CreditHistory extends HistoryRecord {
}
