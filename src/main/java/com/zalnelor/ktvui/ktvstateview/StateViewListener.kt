package com.zalnelor.ktvui.ktvstateview

/**
 * What the state panel reports to the fragment that builds it: its view is made, the first
 * ordered list has arrived, the first hot list is bound.
 */
interface StateViewListener {
    fun onCreateView()

    fun onDataLoaded()

    fun onDataSetUp()

    fun clickSong(): String
}
