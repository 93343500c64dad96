package com.cytavel.adapter.compose

/**
 * A home page section view, registered with the router under its section key.
 */
interface BaseView
