package effectshield

/** Stand-in for the host's event that the user changed which room effects are shielded. */
class EffectShieldChangeEventArgs()
