package effectshield

/**
 * Stand-in for the host's effect-shield setting (looked up through Darts): whether the user
 * shields avatar effects and room background effects.
 */
class ShieldBgEffectService {
    @Volatile
    var avatarEffectShielded = false

    @Volatile
    var bgEffectShielded = false

    fun isShieldAvatarEffectShow(): Boolean = avatarEffectShielded

    fun isShieldBgEffectShow(): Boolean = bgEffectShielded
}
