package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

/*
UbtReGeoCodeParams
逆地址结果ubtLog
 */
data class HLUbtReGeoCodeParams(var searchType: String = "", var point: HLLatLonPoint? = null)
