/*
 * Reuses the vlayout RangeGridLayoutHelper.GridRangeStyle unchanged under this package's own type
 * name.
 */
package com.cytavel.library.lego.engine.v1.style

import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper

class SpanGridStyle : RangeGridLayoutHelper.GridRangeStyle()
