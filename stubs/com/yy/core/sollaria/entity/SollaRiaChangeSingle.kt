package com.yy.core.sollaria.entity

/** Stand-in for the host's black-god (SollaRia) change broadcast payload: the user and a page to show. */
class SollaRiaChangeSingle(val uid: Long = 0, val mobilePage: String = "")
