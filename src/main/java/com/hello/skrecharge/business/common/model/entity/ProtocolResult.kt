/*
 * Bundles title, content, a Protocol and a confirm DialogButton; null flags stay distinct from
 * false.
 */
package com.hello.skrecharge.business.common.model.entity

data class ProtocolResult(
        val title: String?,
        val content: String?,
        val protocol: Protocol?,
        val showClose: Boolean?,
        val showHeaderBg: Boolean?,
        val confirmButton: DialogButton?)
