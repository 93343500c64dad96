/*
 * One reason entry: a guid and name, both lateinit strings.
 */
package com.rentatix.sinan.nps.engine.network.model

class ReasonInfo {
    lateinit var guid: String
    lateinit var name: String
}
