/*
 * Turns per-speaker speech-to-text messages into row events for display. handle drops messages
 * from uids the core does not report as seated. It keeps at most one open row per uid in
 * pendingRows and uses seqId, hit and end to decide whether a message starts, extends, finishes or
 * withdraws that row. createNewRow opens rows and takes the nick from the core's cached seat user.
 * Rows leave pendingRows once completed or hit, so the next message from that uid opens a fresh
 * row.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import skillcore.ZensaTraCore as SkillRoomCore
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessage
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem
import com.yy.mobile.util.log.Logger
import java.util.concurrent.ConcurrentHashMap

class SmartMessageProcessor {
    private val TAG = "SmartMessageProcessor"
    /**
     * Open rows keyed by speaker uid; a row stays here only while it is still receiving partial
     * text.
     */
    private val pendingRows = ConcurrentHashMap<Long, STTMessageItem>()

    /**
     * Outcome of one handle call; SttOutOfOrderEvent covers every discarded message, whether
     * stale, from an unseated speaker, or a hit with no open row.
     */
    sealed class STTProcessResult {
        data class NewRowStarted(val message: STTMessageItem): STTProcessResult()

        data class RowCompleted(val message: STTMessageItem): STTProcessResult()

        data class Append(val message: STTMessageItem): STTProcessResult()

        data class Remove(val message: STTMessageItem): STTProcessResult()

        object SttOutOfOrderEvent: STTProcessResult()
    }
    
    fun handle(message: STTMessage): STTProcessResult {
        LogInjectManager.info("Inject_SmartMessageProcessor", *arrayOf<Any>("handle", message))

        val zensaTraCore = DartsApi.getDartsNullable(SkillRoomCore::class.java)
        if (!zensaTraCore!!.isInSeat(message.uid)) {
            Logger.warn(TAG, "handle->丢弃 uid=${message.uid} ,当前发言人不在座位上")
            return STTProcessResult.SttOutOfOrderEvent
        }
        val currentRow = pendingRows[message.uid]
        return if (currentRow == null) {
            createNewRow(message)
        } else {
            // While a row is open, seqId must strictly increase per uid: with the row at seqId 7,
            // a message with seqId 6 or 7 is dropped and 8 goes on.
            if (message.seqId <= currentRow.seqId) {
                Logger.warn(TAG, "handle->丢弃乱序消息 uid=${message.uid},seqId=${message.seqId},当前最大seqId=${currentRow.seqId}")
                return STTProcessResult.SttOutOfOrderEvent 
            }
            // A hit closes the open row: its text becomes this message's text and it is returned
            // as Remove, keeping messageId so consumers can find the earlier entry.
            if (message.hit) {
                val updatedRow = currentRow.copy(
                    messageId = currentRow.messageId,
                    seqId = message.seqId,
                    displayText = message.text,
                    isCompleted = message.end,
                    isHit = true
                )
                pendingRows.remove(currentRow.uid)
                Logger.debug(TAG, "handle to Remove:${message.text}")
                return STTProcessResult.Remove(updatedRow)
            } else if (currentRow.isCompleted) {
                pendingRows.remove(currentRow.uid)
                return createNewRow(message)
            } else {
                when (message.end) {
                    // A final message replaces the accumulated text rather than appending to it,
                    // and the row is closed.
                    true -> {
                        val completedItem = currentRow.copy(
                            messageId = currentRow.messageId,
                            seqId = message.seqId,
                            displayText = message.text,
                            isCompleted = true
                        )
                        pendingRows.remove(currentRow.uid)
                        Logger.debug(TAG, "handle to RowCompleted:${message.text}")
                        STTProcessResult.RowCompleted(completedItem)
                    }
                    false -> {
                        // Partial text is concatenated: open row "Hel" plus "lo" gives "Hello",
                        // and the row stays pending with the new seqId.
                        val updatedRow = currentRow.copy(
                            messageId = currentRow.messageId,
                            seqId = message.seqId,
                            displayText = currentRow.displayText + message.text,
                            isCompleted = false
                        )
                        pendingRows[message.uid] = updatedRow
                        Logger.debug(TAG, "handle to Append:${message.text}")
                        STTProcessResult.Append(updatedRow)
                    }
                }
            }
        }
    }

    private fun createNewRow(message: STTMessage): STTProcessResult {
        LogInjectManager.info("Inject_SmartMessageProcessor", *arrayOf<Any>("createNewRow", message))
        val zensaTraCore = DartsApi.getDartsNullable(SkillRoomCore::class.java)
        val seatUser = zensaTraCore!!.getCacheSeatUserByUid(message.uid)
        val newRow = STTMessageItem(
            seqId = message.seqId,
            uid = message.uid,
            nick = seatUser?.flavorNick ?: "",
            displayText = message.text,
            isCompleted = message.end,
        ).create()
        // A hit with no open row has nothing to withdraw, so it is discarded and nothing is
        // stored.
        return if (message.hit) {
            Logger.debug(TAG, "createNewRow ignore hit item:$message")
            STTProcessResult.SttOutOfOrderEvent
        } else if (message.end) {
            Logger.debug(TAG, "createNewRow RowCompleted:${newRow}")
            STTProcessResult.RowCompleted(newRow)
        } else {
            pendingRows[message.uid] = newRow
            Logger.debug(TAG, "createNewRow NewRowStarted:${newRow}")
            STTProcessResult.NewRowStarted(newRow)
        }
    }
}
