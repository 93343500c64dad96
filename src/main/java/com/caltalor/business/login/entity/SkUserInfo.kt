/*
 * Pairs the sk auth data with the hl token, and either one may be null.
 */
package com.caltalor.business.login.entity

class SkUserInfo(
  var sk: SKUserAuthData?,
  var hl: SKLoginByHlToken?
) {
  
}
