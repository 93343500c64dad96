package com.cytavel.magiccube.v2.click

/**
 * Hears the scrolling of a card's lists. Its callback takes the renderer's ClickContext, which
 * comes with the renderer; nothing in the build calls it yet.
 */
interface ScrollListener
