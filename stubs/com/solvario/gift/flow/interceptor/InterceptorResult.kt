package com.solvario.gift.flow.interceptor

/** Stand-in for the gift library's chain result (not served): the gift request that the chain ended with. */
class InterceptorResult(val request: Any)
