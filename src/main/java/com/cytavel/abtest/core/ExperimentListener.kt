package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.Experiment

/** Gets the experiments a query returned, or null when it failed. */
interface ExperimentListener {
    fun onResult(res: List<Experiment>?)
}
