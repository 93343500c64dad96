package com.cytavel.dbbundle.tables;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A red-packet record cached by time (the redpacket_history table).
 */
public class RedPacketHistory extends HistoryRecord {
}
