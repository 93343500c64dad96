package com.cytavel.dbbundle.model.history;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A Hello-bi record cached by time (the hellobi_history table).
 */
public class HistoryEntry extends HistoryRecord {
}
