package com.cytavel.abtest.core.bean

/** An experiment whose exposure is reported once UBT may send. */
class AbWaitTrackExperimentInfo(val experiment: Experiment?, val customMetrics: Map<String, String>?)
