/*
 * Immutable data class holding five integer settings for singing: scoring bounds and a heartbeat
 * interval; the annotation keeps code shrinking from removing or renaming it.
 */
package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

@Keep
data class SingConfig(
        /**
         * 基础分数
         */
        val baseScore: Int,
        /**
         * 分数获取上限
         */
        val maxBaseScore: Int,
        /**
         * 最小的有效分数
         */
        val minSdkScore: Int,
        /**
         * 无效基础分
         */
        val invalidBaseScore: Int,
        /**
         * 心跳间隔
         */
        val heartbeat: Int
) {
    override fun toString(): String {
        // Lists all five fields in declaration order, though the heartbeat label is printed as
        // heartBeat.
        return "SingConfig(baseScore=$baseScore, maxBaseScore=$maxBaseScore, minSdkScore=$minSdkScore, invalidBaseScore=$invalidBaseScore, heartBeat=$heartbeat)"
    }
}
