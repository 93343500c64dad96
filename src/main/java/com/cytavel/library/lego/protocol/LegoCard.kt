package com.cytavel.library.lego.protocol

/**
 * A card of a Lego page, found for a module by its key.
 */
interface LegoCard : ExposeItem
