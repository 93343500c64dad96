/*
 * Implements CellInfoListener; each onCellInfo call, with its business name, cell name and cell
 * info, returns without acting.
 */
package com.cytavel.userbundle.remote.service.cell

import com.cytavel.platform.butcherknife.cell.Cell
import com.cytavel.platform.butcherknife.framework.CellInfo
import com.cytavel.user.service.services.cell.CellInfoListener

class CellInfoReceiver: CellInfoListener{
    override fun onCellInfo(businessName: String, cellName: String, cellInfo: CellInfo<out Cell<*>>) {

    }
}
