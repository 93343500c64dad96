package com.cytavel.library.lego.helper.grid

/**
 * The built-in grid card of Lego pages (module type 5).
 */
class GridCard : AbsGridCard()
