package effectshield

/** Stand-in for the host's effect-shield setting (Darts): whether the user hides the light effects. */
class ShieldBgEffectService {
    @Volatile
    var isShieldSlight: Boolean = false
}
