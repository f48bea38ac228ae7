/*
 * Creates CCGiftTorlaTecComponent instances for the container registered under
 * BaseGiftGameContainerConfig, handing each new component the Bundle passed to create or
 * createComponent.
 */
package gift.torlatec;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.solvario.gift.effect.CCGiftTorlaTecComponent;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class TorlaTecInjector extends ComponentWrapper<CCGiftTorlaTecComponent> {

    public TorlaTecInjector() {
        super(500);
        configs = new HashMap<>();
        // The container is given as a raw integer rather than as an R.id field; otherwise the
        // entry matches the combo and tips injectors.
        configs.put(BaseGiftGameContainerConfig.class, new ConfigEntry(300, 1057358166));
    }

    public ChannelComponent create(Bundle args) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", args);
        // Every create call logs once here and once more in createComponent.
        return createComponent(args);
    }

    public Bundle getConfigBundle(Class config) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "getConfigBundle", config);
        // Always null, whatever class is passed.
        return null;
    }

    public final CCGiftTorlaTecComponent createComponent(Bundle args) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", args);
        CCGiftTorlaTecComponent component = new CCGiftTorlaTecComponent();
        component.setArguments(args);
        return component;
    }
}
