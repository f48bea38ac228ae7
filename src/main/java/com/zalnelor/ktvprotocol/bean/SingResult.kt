package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

/**
 * 唱歌结果
 * @property valid 分数有效性
 * @property playEffect 是否要播放彩蛋
 * @property singScore 得分
 * @property singLevel 得分评级
 * @property reason 无效原因
 */
@Keep
data class SingResult(
        val valid: Boolean = false,
        val playEffect: Boolean = false,
        val singScore: String = "",
        val singLevel: String = "",
        val reason: String = "",
        val countdown: Int = 0,
        val orderId: Long = 0
) {
    /**
     * Every field has a default, so SingResult() is an invalid result with empty score and level
     * and orderId 0.
     */
    override fun toString(): String {
        return "SingResult(valid=$valid, playEffect=$playEffect, singScore='$singScore', singLevel='$singLevel', reason='$reason', countdown=$countdown, orderId=$orderId)"
    }
}
