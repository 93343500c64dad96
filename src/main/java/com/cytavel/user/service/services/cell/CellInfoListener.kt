package com.cytavel.user.service.services.cell

import com.cytavel.platform.butcherknife.cell.Cell
import com.cytavel.platform.butcherknife.framework.CellInfo

/** Takes a cell that a business adds to one of the user module's pages. */
interface CellInfoListener {

    fun onCellInfo(businessName: String, cellName: String, cellInfo: CellInfo<out Cell<*>>)
}
