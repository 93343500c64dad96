package com.cytavel.magiccube.parser

/**
 * Evaluates the small expressions of DSL "$fb{...}", "$ff{...}", "$fs{...}", "$fi{...}" values
 * after their data placeholders are filled in: numbers, quoted strings, true/false/null,
 * ! && || == != > < >= <= + - * / %, the ternary ?: and parentheses. A malformed expression
 * throws [IllegalArgumentException].
 */
object ExpressionEvaluator {

    fun evalBoolean(expr: String): Boolean = truthy(eval(expr))

    fun evalFloat(expr: String): Float = number(eval(expr)).toFloat()

    fun evalInt(expr: String): Int = number(eval(expr)).toInt()

    fun evalString(expr: String): String = eval(expr)?.let { format(it) } ?: ""

    fun eval(expr: String): Any? {
        val p = Parser(expr)
        val v = p.ternary()
        p.skip()
        if (p.pos < expr.length) throw IllegalArgumentException("unexpected '${expr.substring(p.pos)}' in $expr")
        return v
    }

    private fun format(v: Any): String = if (v is Double && v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()

    private fun truthy(v: Any?): Boolean = when (v) {
        null -> false
        is Boolean -> v
        is Double -> v != 0.0 && !v.isNaN()
        is String -> v.isNotEmpty()
        else -> true
    }

    private fun number(v: Any?): Double = when (v) {
        is Double -> v
        is Boolean -> if (v) 1.0 else 0.0
        is String -> v.trim().toDoubleOrNull() ?: throw IllegalArgumentException("not a number: $v")
        else -> throw IllegalArgumentException("not a number: $v")
    }

    private fun equal(a: Any?, b: Any?): Boolean {
        if (a is Double || b is Double) {
            val x = (a as? Double) ?: (a as? String)?.toDoubleOrNull()
            val y = (b as? Double) ?: (b as? String)?.toDoubleOrNull()
            if (x != null && y != null) return x == y
        }
        return a == b
    }

    private class Parser(val s: String) {
        var pos = 0

        fun skip() {
            while (pos < s.length && s[pos].isWhitespace()) pos++
        }

        fun eat(op: String): Boolean {
            skip()
            if (s.startsWith(op, pos)) {
                // "=" alone or "|"/"&" alone are not operators here
                pos += op.length
                return true
            }
            return false
        }

        fun ternary(): Any? {
            val c = or()
            if (eat("?")) {
                val a = ternary()
                if (!eat(":")) throw IllegalArgumentException("missing ':' in $s")
                val b = ternary()
                return if (truthy(c)) a else b
            }
            return c
        }

        fun or(): Any? {
            var v = and()
            while (eat("||")) {
                val r = and()
                v = truthy(v) || truthy(r)
            }
            return v
        }

        fun and(): Any? {
            var v = eq()
            while (eat("&&")) {
                val r = eq()
                v = truthy(v) && truthy(r)
            }
            return v
        }

        fun eq(): Any? {
            var v = cmp()
            while (true) {
                v = when {
                    eat("===") || eat("==") -> equal(v, cmp())
                    eat("!==") || eat("!=") -> !equal(v, cmp())
                    else -> return v
                }
            }
        }

        fun cmp(): Any? {
            var v = add()
            while (true) {
                v = when {
                    eat(">=") -> number(v) >= number(add())
                    eat("<=") -> number(v) <= number(add())
                    eat(">") -> number(v) > number(add())
                    eat("<") -> number(v) < number(add())
                    else -> return v
                }
            }
        }

        fun add(): Any? {
            var v = mul()
            while (true) {
                v = when {
                    eat("+") -> {
                        val r = mul()
                        if (v is String || r is String) "${v?.let { format(it) } ?: "null"}${r?.let { format(it) } ?: "null"}" else number(v) + number(r)
                    }
                    eat("-") -> number(v) - number(mul())
                    else -> return v
                }
            }
        }

        fun mul(): Any? {
            var v = unary()
            while (true) {
                v = when {
                    eat("*") -> number(v) * number(unary())
                    eat("/") -> number(v) / number(unary())
                    eat("%") -> number(v) % number(unary())
                    else -> return v
                }
            }
        }

        fun unary(): Any? {
            if (eat("!")) return !truthy(unary())
            if (eat("-")) return -number(unary())
            return primary()
        }

        fun primary(): Any? {
            skip()
            if (pos >= s.length) throw IllegalArgumentException("unexpected end of $s")
            val c = s[pos]
            if (c == '(') {
                pos++
                val v = ternary()
                if (!eat(")")) throw IllegalArgumentException("missing ')' in $s")
                return v
            }
            if (c == '\'' || c == '"') {
                val end = s.indexOf(c, pos + 1)
                if (end < 0) throw IllegalArgumentException("unclosed string in $s")
                val v = s.substring(pos + 1, end)
                pos = end + 1
                return v
            }
            if (c.isDigit() || c == '.') {
                val start = pos
                while (pos < s.length && (s[pos].isDigit() || s[pos] == '.')) pos++
                return s.substring(start, pos).toDouble()
            }
            if (c.isLetter() || c == '_') {
                val start = pos
                while (pos < s.length && (s[pos].isLetterOrDigit() || s[pos] == '_')) pos++
                return when (val word = s.substring(start, pos)) {
                    "true" -> true
                    "false" -> false
                    "null", "undefined" -> null
                    else -> word
                }
            }
            throw IllegalArgumentException("unexpected '$c' in $s")
        }
    }
}
