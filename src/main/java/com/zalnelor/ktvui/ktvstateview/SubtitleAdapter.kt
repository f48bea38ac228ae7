/*
 * Feeds a fixed list of songs to the subtitle RecyclerView, inflating one subtitle_item row per
 * holder and filling in song name and singer. The item count comes from SubtitleLoop.itemCount on
 * the list size rather than from the size itself, so bind positions can go past the list end and
 * are wrapped back onto it.
 */
package com.zalnelor.ktvui.ktvstateview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalnelor.ktvprotocol.bean.SongInfoVo
import com.yy.dreamer.plugin.dreamervoiceroomx.R

class SubtitleAdapter(private val subtitles: List<SongInfoVo>) :
    RecyclerView.Adapter<SubtitleAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val songNameView: TextView
        val singerView: TextView

        init {
            songNameView = view.findViewById(R.id.subtitleTextView) as TextView
            singerView = view.findViewById(R.id.subtitleTextView2) as TextView
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.subtitle_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Wraps the adapter position onto the song list; for example, with 3 songs, position 7
        // binds song 7 % 3 = 1.
        val subtitle = subtitles[position % subtitles.size]
        holder.songNameView.text = subtitle.songName
        holder.singerView.text = subtitle.singer
    }

    override fun getItemCount() = SubtitleLoop.itemCount(subtitles.size)
}
