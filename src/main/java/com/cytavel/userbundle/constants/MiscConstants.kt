/*
 * Holds internal string constants: the back-to-top key and a default type value.
 */
package com.cytavel.userbundle.constants

/**
 * 杂项常量
 */
internal class MiscConstants {
    companion object {
        /** "回到顶部"的key */
        const val TO_TOP = "toTop"
        const val DEFAULT_TYPE = "1"
    }
}
