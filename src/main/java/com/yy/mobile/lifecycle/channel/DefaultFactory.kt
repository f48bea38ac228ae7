/*
 * Creates each model by reflection, through its no-argument constructor.
 */
package com.yy.mobile.lifecycle.channel

class DefaultFactory : ChannelModelFactory {

    override fun <T : ChannelModel> create(clazz: Class<T>): T {
        @Suppress("DEPRECATION")
        return clazz.newInstance()
    }
}
