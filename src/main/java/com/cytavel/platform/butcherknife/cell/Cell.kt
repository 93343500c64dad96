package com.cytavel.platform.butcherknife.cell

/**
 * A piece of a page that a business adds to the page by name (the wallet page's cells); the page
 * makes it from its class. T is the data the cell shows.
 */
abstract class Cell<T>
