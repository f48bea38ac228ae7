/*
 * Shows at most two lyric lines, the current one and the next. While playing, the position is
 * positionMs plus the time since clockStartedAt. The tick runnable reposts itself every FRAME_MS
 * and calls updateLine, which picks the line under that position and redraws. setLyricsReader
 * loads the lines, seekTo starts the clock, pause freezes it, reset stops and rewinds it, and
 * release also drops the listener.
 */
package com.zalnelor.ktvui.ktvlrcview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import lrc.LrcParser
import lyrics.lrc.LrcLine

/**
 * The lyrics of the song being sung: the current line highlighted with the next one under it. It
 * keeps its own clock from the last seekTo (the singer's position), moves to the line under that
 * clock every frame, and tells the line-number listener each time the current line changes.
 */
class ManyLyricsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /** Told the number (from 0) of the line now sung. */
    interface LineNumberListener {
        fun onCurLrcLineNumber(lineNumber: Int)
    }

    /**
     * Kept in the order of the parser's line map values, which updateLine takes as rising start
     * times.
     */
    private var lines: List<LrcLine> = emptyList()
    private var lineNumberListener: LineNumberListener? = null
    private var textMaxWidth = 0f
    private var positionMs = 0L
    private var clockStartedAt = 0L
    private var playing = false
    private var currentLine = -1

    private val currentPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.density
    }
    /**
     * It copies the size and centring of currentPaint and changes only the colour to a translucent
     * white.
     */
    private val otherPaint = TextPaint(currentPaint).apply { color = 0x99FFFFFF.toInt() }
    private val tick = object : Runnable {
        override fun run() {
            // The tick ends itself once playing is false; pause and reset also remove any pending
            // post.
            if (!playing) return
            updateLine()
            postDelayed(this, FRAME_MS)
        }
    }

    fun setLyricsReader(reader: LrcParser?) {
        lines = reader?.lyrics?.lines?.values?.toList() ?: emptyList()
        // Clearing currentLine makes updateLine report the line again, even if the new lyrics land
        // on the same index.
        currentLine = -1
        updateLine()
        invalidate()
    }

    fun setTextMaxWidth(width: Float) {
        textMaxWidth = width
        invalidate()
    }

    fun setOnLineNumberChangeListener(listener: LineNumberListener?) {
        lineNumberListener = listener
    }

    /** Moves the clock to [ms] and keeps it running. */
    fun seekTo(ms: Int) {
        positionMs = ms.toLong()
        // Example: seekTo(10000), then 250 ms later currentPosition gives 10250.
        clockStartedAt = SystemClock.uptimeMillis()
        playing = true
        // Removing the pending tick first keeps repeated seeks from running several ticks at once.
        removeCallbacks(tick)
        updateLine()
        postDelayed(tick, FRAME_MS)
    }

    fun pause() {
        if (playing) {
            // The position is captured before playing is cleared, because currentPosition stops
            // adding elapsed time once playing is false.
            positionMs = currentPosition()
            playing = false
            removeCallbacks(tick)
        }
    }

    fun reset() {
        playing = false
        removeCallbacks(tick)
        positionMs = 0
        currentLine = -1
        invalidate()
    }

    fun clear() {
        lines = emptyList()
        currentLine = -1
        invalidate()
    }

    fun release() {
        reset()
        lineNumberListener = null
    }

    private fun currentPosition(): Long =
        if (playing) positionMs + (SystemClock.uptimeMillis() - clockStartedAt) else positionMs

    private fun updateLine() {
        val position = currentPosition()
        val line = lines.indexOfLast { it.startTime <= position }
        if (line != currentLine) {
            currentLine = line
            if (line >= 0) {
                lineNumberListener?.onCurLrcLineNumber(line)
            }
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (lines.isEmpty()) return
        // With three lines and currentLine 2, the loop runs from 2 to 2 and draws only the last
        // line.
        val first = currentLine.coerceAtLeast(0)
        // A max width of zero or less falls back to the view's width; longer lines end in an
        // ellipsis.
        val maxWidth = if (textMaxWidth > 0) textMaxWidth else width.toFloat()
        val lineHeight = currentPaint.textSize * 1.6f
        var y = lineHeight
        for (index in first..minOf(first + 1, lines.size - 1)) {
            val paint = if (index == currentLine) currentPaint else otherPaint
            val text = TextUtils.ellipsize(lines[index].lyric ?: "", paint, maxWidth, TextUtils.TruncateAt.END)
            canvas.drawText(text.toString(), width / 2f, y, paint)
            y += lineHeight
        }
    }

    private companion object {
        const val FRAME_MS = 50L
    }
}
