package seltalix

/** Stand-in for the host's event that the PK panel's scores changed. */
class SeltaLixUpdateDataEvent()
