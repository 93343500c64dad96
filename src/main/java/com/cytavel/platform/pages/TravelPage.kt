package com.cytavel.platform.pages

/**
 * `/home/travel`: the main page on its "travel" tab.
 */
class TravelPage : MainTabPage("travel")
