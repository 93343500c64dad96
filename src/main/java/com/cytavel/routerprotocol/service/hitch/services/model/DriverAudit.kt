package com.cytavel.routerprotocol.service.hitch.services.model

/** A user's hitch-driver certification: code 0 for a driver, and the review state (0 passed, 1 under review, 4 needs more). */
class DriverAudit(var code: Int = 0, var auditStatus: Int = 0)
