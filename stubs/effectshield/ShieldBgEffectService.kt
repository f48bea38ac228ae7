package effectshield

/**
 * Stand-in for the host's effect-shield setting (looked up through Darts): whether the user
 * shields avatar effects, room background effects and the light effects.
 */
class ShieldBgEffectService {
    @Volatile
    var avatarEffectShielded = false

    @Volatile
    var bgEffectShielded = false

    @Volatile
    var isShieldSlight: Boolean = false

    fun isShieldAvatarEffectShow(): Boolean = avatarEffectShielded

    fun isShieldBgEffectShow(): Boolean = bgEffectShielded
}
