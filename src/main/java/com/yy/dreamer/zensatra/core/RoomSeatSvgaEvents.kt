package com.yy.dreamer.zensatra.core

/** The room's seat SVGA (RoomSeatSvgaManager) started showing: the seats redraw with it. */
class RoomSeatSvgaStartEventArgs

/** The room's seat SVGA ended: the seats redraw without it. */
class RoomSeatSvgaStopEventArgs
