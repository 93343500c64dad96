package com.cytavel.abtest.core.listener

import com.cytavel.abtest.core.bean.Experiment

/** Gets the experiments that were read, to report them. */
interface ExperimentBatchListener {
    fun onExperiments(experiments: List<Experiment>)
}
