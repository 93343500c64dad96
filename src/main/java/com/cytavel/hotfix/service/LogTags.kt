/*
 * Declares a log tag that only this file can see.
 */
package com.cytavel.hotfix.service

private const val TAG = "Tinker.HelloTinkerResultService"
