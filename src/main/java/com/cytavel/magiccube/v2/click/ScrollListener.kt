package com.cytavel.magiccube.v2.click

/**
 * Told when a MagicCube card scrolls (or counts down). Its callback, onScroll(ClickContext), takes
 * the renderer's click context (ClickContext stands on the renderer's ViewTemplate, not built), so
 * it comes back with the renderer; CardConfig only holds the listener.
 */
interface ScrollListener
