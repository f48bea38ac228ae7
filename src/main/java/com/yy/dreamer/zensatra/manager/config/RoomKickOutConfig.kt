/*
 * Gives the kick-out setting as an int array, preferring the @BssValue field, then a string stored
 * in MMKV under KEY, then [5,20]. mark copies the field into storage, so a later call made while
 * the field is null can still read that value.
 */
package com.yy.dreamer.zensatra.manager.config

import android.annotation.SuppressLint

import com.example.configcenterannotation.BssConfig
import com.example.configcenterannotation.BssValue
import com.yy.dreamer.mmkv.CommonKVStore
import com.yy.mobile.util.log.Logger

@BssConfig(
    bssCode = "dreamer",
    name = "roomKickOutConf"
)
class RoomKickOutConfig {
    companion object {
        const val TAG = "RoomKickOutConfig"
        const val KEY = "room_kick_out_config_times"
    }

    @BssValue(key = "kickOutTimes", property = "room_kick_out_config")
    var intArrayData: IntArray? = null

    @SuppressLint("AvoidUsageApiCheck")
    fun getKickOutConfig(): IntArray {
        intArrayData?.let {
            return it
        }
        try {
            val strArr = CommonKVStore.getDefaultKV().mmKV.getString(KEY, "[5,20]")
            var arr: IntArray? = null
            // mark stores contentToString output such as "[5, 20]". Dropping the brackets,
            // splitting on commas and trimming turns that into 5 and 20. A malformed string such
            // as "[]" throws, and the call falls back to [5,20].
            strArr?.let {
                arr = it
                    .substring(1, it.length - 1)
                    .split(",")
                    .map { it.trim().toInt() }
                    .toIntArray()
            }
            Logger.i(TAG, "getKickOutConfig ${arr?.contentToString()}")
            return arr ?: intArrayOf(5, 20)
        } catch (e: Exception) {
            Logger.e(TAG, "getKickOutConfig error use default [5,20]")
            return intArrayOf(5, 20)
        }
    }

    fun mark() {
        val kv = CommonKVStore.getDefaultKV().mmKV
        kv.putString(KEY, intArrayData?.contentToString())
    }

    override fun toString(): String {
        return "RoomKickOutConfig(data=${intArrayData?.contentToString()})"
    }

}
