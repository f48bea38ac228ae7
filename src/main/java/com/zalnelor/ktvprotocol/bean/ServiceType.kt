package com.zalnelor.ktvprotocol.bean

/** Protocol family of a packet forwarded to H5; sent as ordinal + 1. */
enum class ServiceType {
    yyp
}
