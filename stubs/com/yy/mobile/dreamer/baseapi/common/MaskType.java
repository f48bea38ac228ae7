package com.yy.mobile.dreamer.baseapi.common;

/** Stand-in for the host's app flavours (masks); the plug-in hides some parts in some of them. */
public enum MaskType { DEFAULT, YOMI, HAOKAN, TIEBA, ZW }
