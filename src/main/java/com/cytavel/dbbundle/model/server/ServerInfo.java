package com.cytavel.dbbundle.model.server;

import com.cytavel.dbbundle.model.HistoryRecord;

/**
 * A server-info record cached by time (the server_info table of mainNew).
 */
public class ServerInfo extends HistoryRecord {
}
