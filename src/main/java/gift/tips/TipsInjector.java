/*
 * Builds CCJalraVikComponent instances for the gift tips container, registered under
 * BaseGiftGameContainerConfig. Each creation path logs, then returns a new component holding the
 * caller's Bundle.
 */
package gift.tips;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.solvario.giftlib.core.tips.CCJalraVikComponent;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class TipsInjector extends ComponentWrapper<CCJalraVikComponent> {

    public TipsInjector() {
        super(500);
        // The only entry maps BaseGiftGameContainerConfig to the tips container view id, with the
        // same first value, 300, as the combo injector.
        configs = new HashMap<>();
        configs.put(BaseGiftGameContainerConfig.class, new ConfigEntry(300, R.id.dskill_gift_tips_container));
    }

    public ChannelComponent create(Bundle args) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", args);
        // Goes through createComponent, so a create call logs creatInstance twice.
        return createComponent(args);
    }

    public Bundle getConfigBundle(Class config) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "getConfigBundle", config);
        // No bundle is supplied for any config class.
        return null;
    }

    public final CCJalraVikComponent createComponent(Bundle args) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", args);
        CCJalraVikComponent component = new CCJalraVikComponent();
        component.setArguments(args);
        return component;
    }
}
