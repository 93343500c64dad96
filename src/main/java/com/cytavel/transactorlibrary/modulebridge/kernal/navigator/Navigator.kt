package com.cytavel.transactorlibrary.modulebridge.kernal.navigator

/**
 * Opens a module's pages; registered per module through BaseModule.registerNavigator.
 */
interface Navigator
