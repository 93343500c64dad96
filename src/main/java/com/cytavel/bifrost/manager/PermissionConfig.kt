/*
 * Holds one permission group's dialog title, body text and the API names in that group.
 */
package com.cytavel.bifrost.manager

class PermissionConfig(val title: String, val content: String, val api: Array<String>) {}
