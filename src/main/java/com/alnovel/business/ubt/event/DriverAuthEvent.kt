/*
 * Empty open base class that the four event data classes here extend.
 */
package com.alnovel.business.ubt.event

open class DriverAuthEvent
