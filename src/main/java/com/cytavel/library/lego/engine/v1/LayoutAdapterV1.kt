package com.cytavel.library.lego.engine.v1

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.library.lego.core.AdapterNotifier

/**
 * vlayout's adapter that joins the cards' delegate adapters; it maps list positions back into a
 * card for exposure checks.
 */
class LayoutAdapterV1(layoutManager: VirtualLayoutManager) : DelegateAdapter(layoutManager), AdapterNotifier
