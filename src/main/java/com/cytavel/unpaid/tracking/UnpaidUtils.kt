/*
 * Declares an empty class with no fields or methods.
 */
package com.cytavel.unpaid.tracking

class UnpaidUtils {
}
