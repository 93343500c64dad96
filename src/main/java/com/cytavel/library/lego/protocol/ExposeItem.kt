package com.cytavel.library.lego.protocol

/**
 * A piece of a page (card or sub card) that takes part in exposure tracking.
 */
interface ExposeItem
