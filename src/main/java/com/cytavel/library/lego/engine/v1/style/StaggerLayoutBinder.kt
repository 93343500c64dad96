package com.cytavel.library.lego.engine.v1.style

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper

/**
 * The staggered grid of a STAGGER card (lanes and gaps are set by the engine).
 */
class StaggerLayoutBinder : StaggeredGridLayoutHelper()
