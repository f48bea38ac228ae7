package com.yy.core.yyp.smart

/**
 * Stand-in for the host's YYP parameter descriptor: the key a value goes under.
 */
class RequestParam(val type: Int, val name: String)
