package com.cytavel.magiccube.v2.template

/**
 * A data path as the DSL writes it in a template value: "${data.items[1].name}". [isValid] tells
 * a path from a literal; [normalize] gives the dotted path inside the braces.
 */
object TemplatePath {
    private const val PREFIX = "\${"
    private const val SUFFIX = "}"

    fun isValid(path: String?): Boolean {
        if (path.isNullOrBlank()) return false
        val p = path.trim()
        return p.startsWith(PREFIX) && p.endsWith(SUFFIX) && p.length > PREFIX.length + SUFFIX.length
    }

    fun normalize(path: String): String {
        val p = path.trim()
        val inner = if (p.startsWith(PREFIX) && p.endsWith(SUFFIX)) {
            p.substring(PREFIX.length, p.length - SUFFIX.length)
        } else {
            p
        }
        return inner.trim()
    }

    /**
     * A plain dotted path ("a.b[0].c"), as against a JS expression inside the braces.
     */
    fun isPlainPath(path: String): Boolean {
        return normalize(path).matches(Regex("[\\w.\\[\\]()]+"))
    }
}
