package com.cytavel.ads.template

import com.cytavel.ads.adapters.IAdsResponseAdapter

/**
 * Told the server's answer to an interaction inside a template (a claim or a DSL call).
 */
interface IOnTemplateInteractiveListener {
    fun onInteractiveResult(adapter: IAdsResponseAdapter)
}
