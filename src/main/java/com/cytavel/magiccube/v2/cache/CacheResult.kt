package com.cytavel.magiccube.v2.cache

/**
 * A card's loaded style and state kept for reuse, handed back to a card through its CardConfig.
 * Its content comes with the renderer's preloader; nothing reads it yet.
 */
class CacheResult
