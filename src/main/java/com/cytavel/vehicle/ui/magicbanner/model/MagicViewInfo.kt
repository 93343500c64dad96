/*
 * Serializable holder for one banner entry: a business type, a DSL URL with its parsed DslData, a
 * code, a message type and a position. It replaces the generated equals and hashCode with versions
 * that compare the five descriptive fields.
 */
package com.cytavel.vehicle.ui.magicbanner.model

import java.io.Serializable

data class MagicViewInfo(
	var businessType: String? = null,
	var dslUrl: String? = null,
	var dslInfo: DslData? = null,
	var magicCode:Int? = 0,
	var msgType: String? = null,
	var index:Int = 0
):Serializable {

	// index is not part of equality or hashing
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is MagicViewInfo) return false
		if (businessType != other.businessType) return false
		if (dslUrl != other.dslUrl) return false
		if (dslInfo != other.dslInfo) return false
		if (magicCode != other.magicCode) return false
		return msgType == other.msgType
	}

	override fun hashCode(): Int {
		var result = businessType?.hashCode() ?: 0
		result = 31 * result + (dslUrl?.hashCode() ?: 0)
		result = 31 * result + (dslInfo?.hashCode() ?: 0)
		// magicCode is already an Int, so it is added directly. A null code and a code of 0 both
		// contribute 0 here, but equals still tells them apart.
		result = 31 * result + (magicCode ?: 0)
		result = 31 * result + (msgType?.hashCode() ?: 0)
		return result
	}
}
