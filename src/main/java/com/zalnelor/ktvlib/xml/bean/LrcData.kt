package com.zalnelor.ktvlib.xml.bean

/** An XML lyric file: its lines in file order. */
class LrcData(val entrys: List<LrcEntryData>)

/** One XML lyric line: its start and end in ms and its tones (one word or syllable each). */
class LrcEntryData(val startTime: Long, val endTime: Long, val tones: List<LrcCharData>)

/** One tone of an XML line: its span in ms, its text and its pitch (0 when unvoiced). */
class LrcCharData(val startTime: Long, val endTime: Long, val text: String, val pitch: Int)
