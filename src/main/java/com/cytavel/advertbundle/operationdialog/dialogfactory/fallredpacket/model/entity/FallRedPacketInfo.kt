package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

/**
 * The answer of the falling red-packet actions. Nothing built reads its fields.
 */
class FallRedPacketInfo
