package com.cytavel.routerprotocol.service.homepage.model

/**
 * One menu entry of the home page grid that a HomeGridProvider gives.
 */
class HomeGridItem
