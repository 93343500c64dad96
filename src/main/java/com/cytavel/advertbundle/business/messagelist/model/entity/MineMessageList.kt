package com.cytavel.advertbundle.business.messagelist.model.entity

/** A page of messages, as the message-list action answers it. */
class MineMessageList : ArrayList<MineMessage>()
