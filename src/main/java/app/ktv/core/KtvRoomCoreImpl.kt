package app.ktv.core

import ktvcore.KtvRoomCore

/** The KTV room core that the zensatra Darts proxy serves under KtvRoomCore. */
class KtvRoomCoreImpl : KtvRoomCore
