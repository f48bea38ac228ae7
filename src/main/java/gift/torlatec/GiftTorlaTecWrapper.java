/*
 * Supplies CCGiftTorlaTecComponent instances to the component template. createInstance forwards to
 * createComponent, which constructs a new component and passes it the caller's Bundle as
 * arguments. getConfigBundle returns null for any class.
 */
package gift.torlatec;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.solvario.gift.effect.CCGiftTorlaTecComponent;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Factory that builds CCGiftTorlaTecComponent, registered only for BaseGiftGameContainerConfig.
 */
public class GiftTorlaTecWrapper extends ComponentFactory<CCGiftTorlaTecComponent> {

    public GiftTorlaTecWrapper() {
        super(500);
        configMap = new HashMap<>();
        // The view argument is an integer literal rather than an R.id field, and configMap is
        // replaced outright, so this is the factory's only entry.
        configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, 1057358160));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // This wrapper shares its log tag with GiftComboWrapper and JalraVikWrapper, and
        // createComponent logs again, so one creation here writes two entries.
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "getConfigBundle",klass);
        return null;
    }

    public final CCGiftTorlaTecComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance",bundle);
        CCGiftTorlaTecComponent target = new CCGiftTorlaTecComponent();
        target.setArguments(bundle);

        return target;
    }

}
