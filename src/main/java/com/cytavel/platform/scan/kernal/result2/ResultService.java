/*
 * Callback contract for scan consumers: one method receives manual bike-number checks with a
 * numeric type and a missing-bike flag, the other receives parsed scan codes with a string type.
 */
package com.cytavel.platform.scan.kernal.result2;

import com.cytavel.platform.scan.kernal.result.ManualScanView;
import com.cytavel.platform.scan.kernal.result.ScanView;

public abstract class ResultService {

     public abstract void onManualResult(boolean isBike, String bikeNo, int bikeType,
                                     ManualScanView view, boolean isMissBike, boolean hasRegistry);

     public abstract void onTaskResult(boolean isBike, String bikeNo, String type, ScanView view, boolean hasRegistry);
}
