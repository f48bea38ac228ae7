package effectshield;

/**
 * Stand-in for the host's effect-shield settings (Darts): whether the user hid avatar effects, room
 * background effects and the light effects; set from the host's settings screen.
 */
public class ShieldBgEffectService {
    private volatile boolean shieldAvatarEffectShow;
    private volatile boolean shieldSlight;
    private volatile boolean shieldBgEffectShow;

    public boolean isShieldBgEffectShow() {
        return shieldBgEffectShow;
    }

    public void setShieldBgEffectShow(boolean shield) {
        shieldBgEffectShow = shield;
    }

    public boolean isShieldAvatarEffectShow() {
        return shieldAvatarEffectShow;
    }

    public boolean isShieldSlight() {
        return shieldSlight;
    }

    public void setShieldAvatarEffectShow(boolean shield) {
        shieldAvatarEffectShow = shield;
    }

    public void setShieldSlight(boolean shield) {
        shieldSlight = shield;
    }
}
