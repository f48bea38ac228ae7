package app.ktv.event

/** Asks the KTV room to confirm leaving the seat: status 0 while singing, else with ordered songs. */
class KtvExitSeatConfirmEventArgs(val status: Int)
