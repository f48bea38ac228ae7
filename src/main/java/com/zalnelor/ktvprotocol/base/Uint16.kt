package com.zalnelor.ktvprotocol.base

/** An unsigned 16-bit protocol value (command ids and extension keys). */
class Uint16(raw: Int) {
    private val value = raw and 0xffff

    fun toInt(): Int = value

    override fun equals(other: Any?): Boolean = other is Uint16 && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = value.toString()
}
