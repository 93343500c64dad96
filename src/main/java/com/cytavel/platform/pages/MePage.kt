package com.cytavel.platform.pages

/**
 * `/home/me` and `/mine`: the main page on its "me" tab.
 */
class MePage : MainTabPage("me")
