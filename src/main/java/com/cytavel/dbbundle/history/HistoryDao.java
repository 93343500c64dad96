/*
 * Interface for bus search history storage: query by count and text, insert one or many, clear
 * all.
 */
package com.cytavel.dbbundle.history;

import com.cytavel.dbbundle.model.bus.BusSearchHis;

import java.util.List;

public interface HistoryDao {
    List<BusSearchHis> queryRecords(int count, String query);

    void insert(BusSearchHis history);

    void insertAll(List<BusSearchHis> historys);

    void clearAll();
}
