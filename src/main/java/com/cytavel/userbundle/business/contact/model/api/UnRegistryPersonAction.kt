/*
 * Request body carrying an optional list of ContactInfo entries under its action value; the list
 * defaults to null.
 */
package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo

@ActionValue("user.invite.getUnregistryPerson")
class UnRegistryPersonAction(

   val phones: List<ContactInfo>? = null
) : BaseRequestInfo()
