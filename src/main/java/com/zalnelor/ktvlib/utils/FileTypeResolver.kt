/*
 * Keeps one instance of each lyrics parser and hands back the first one whose canParse accepts a
 * file's extension. The File overload only passes the name on to the string lookup.
 */
package com.zalnelor.ktvlib.utils

import lyrics.BaseLyricsParser
import lyrics.KrcLyricsParser
import lrc.LrcLyricsParser
import lyrics.rc.RcLyricsParser
import ktv.lyrics.xml.LrcXmlParser

import java.io.File

/**
 * 文件类型解析器
 * 把所有解析器都存起来，想要获取解析器就从这里取出来
 */
object FileTypeResolver {
    /**
     * 所有的解析器
     */
    private var fileTypes = ArrayList<BaseLyricsParser>()

    init {
        // Registration order sets precedence: if two parsers accept the same extension, the one
        // added earlier is returned.
        fileTypes.add(KrcLyricsParser())
        fileTypes.add(LrcLyricsParser())
        fileTypes.add(RcLyricsParser())
        fileTypes.add(LrcXmlParser())
    }

    /**
     * 根据文件得到其对应的解析器
     */
    fun resolve(file: File): BaseLyricsParser? {
        return resolve(file.name)
    }


    fun resolve(fileName: String): BaseLyricsParser? {
        // 根据文件的扩展名找到解析器
        var extension: String = FileExtensionUtils.getExtension(fileName)
        for (fileType in fileTypes) {
            // 让现在的解析器判断能否解析
            if (fileType.canParse(extension)) {
                return fileType
            }
        }
        // Null when no parser accepts the extension, which includes names with no dot because they
        // yield an empty extension.
        return null
    }
}
