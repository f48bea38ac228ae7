/*
 * Four singleton link states; as objects they compare by identity.
 */
package com.yy.dreamer.zensatra.live

sealed class LinkStatus {
    object Idle : LinkStatus()
    object Busy : LinkStatus()
    object Ready : LinkStatus()
    object Failed : LinkStatus()
}
