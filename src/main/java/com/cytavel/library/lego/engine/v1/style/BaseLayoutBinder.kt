package com.cytavel.library.lego.engine.v1.style

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * The list layout of a LINEAR card: items one under another with a divider height between them.
 */
open class BaseLayoutBinder : LinearLayoutHelper()
