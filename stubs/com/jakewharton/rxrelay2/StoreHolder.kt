package com.jakewharton.rxrelay2

/**
 * Stand-in for the gift library's (not served) holder of a gift cell's view (the panel reads it
 * to start a send animation from the cell); it sits in rxrelay2's package in the tree.
 */
class StoreHolder<T>(var value: T?)
