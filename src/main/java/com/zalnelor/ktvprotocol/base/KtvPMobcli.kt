package com.zalnelor.ktvprotocol.base

/**
 * Extension-head keys of a KTV request. The union keys 1003 to 1005 are the host's template, play
 * and sub-play types (as its KtvRequestExtendImpl reads them); the others are numbered in the
 * order the protocol manager fills them.
 */
object KtvPMobcli {
    enum class KeyEnum(id: Int) {
        Subcid_Key(1),
        Platform_Key(2),
        Deviceid_Key(3),
        Version_Key(4),
        Tag_MobileActName_key(5),
        Hdid_Key(6),
        Platform_Release_key(7),
        GUid_Key(8),
        UNION_KEY_PLATFORM(1000),
        UNION_KEY_HOST_NAME(1001),
        UNION_KEY_HOST_VERSION(1002),
        UNION_KEY_TEMPLATE_TYPE(1003),
        UNION_KEY_PLAY_TYPE(1004),
        UNION_KEY_1005(1005);

        val value: Uint16 = Uint16(id)
    }
}
