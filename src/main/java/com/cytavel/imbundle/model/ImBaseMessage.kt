/*
 * Serializable base of every IM payload; conversationShowText starts null.
 */
package com.cytavel.imbundle.model

import java.io.Serializable

open class ImBaseMessage : Serializable{
    var conversationShowText:String?=null
}
