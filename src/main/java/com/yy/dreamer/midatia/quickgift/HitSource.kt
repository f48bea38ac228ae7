package com.yy.dreamer.midatia.quickgift

/** Who sent the gift that hit a guest: the signed-in user (SELF) or another user (OTHER). */
enum class HitSource {
    SELF, OTHER
}
