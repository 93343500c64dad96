package com.cytavel.ads.widget

/**
 * The ad container a template sits in, handed to the template so it can act on its container.
 */
interface IOnAdContainerHandler
