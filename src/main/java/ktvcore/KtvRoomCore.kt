package ktvcore

/**
 * The KTV room's core service as the zensatra Darts proxy maps it (to app.ktv.core.KtvRoomCoreImpl);
 * nothing in the plug-in asks it for anything yet.
 */
interface KtvRoomCore
