package com.cytavel.dbbundle.columns;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A place the user rode to or searched (the POI history table; its columns are in
 * PoiHistoryProperties).
 */
public class RideCardHistory2 extends BaseModel {
}
