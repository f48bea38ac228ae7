/*
 * Supplies CCJalraVikComponent instances to the component template. createInstance forwards to
 * createComponent, which builds a new component per call and gives it the caller's Bundle as
 * arguments. getConfigBundle contributes no bundle for any class.
 */
package gift.tips;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.solvario.giftlib.core.tips.CCJalraVikComponent;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

/**
 * Factory for CCJalraVikComponent, registered only for BaseGiftGameContainerConfig with the
 * dskill_gift_tips_container view.
 */
public class JalraVikWrapper extends ComponentFactory<CCJalraVikComponent> {

    public JalraVikWrapper() {
        super(500);
        // configMap is reassigned to a fresh map, leaving this entry as the factory's only
        // placement.
        configMap = new HashMap<>();
        configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, R.id.dskill_gift_tips_container));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // This tag also appears in GiftComboWrapper and GiftTorlaTecWrapper, so entries from those
        // factories mix with these under one tag.
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "getConfigBundle",klass);
        return null;
    }

    public final CCJalraVikComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance",bundle);
        CCJalraVikComponent target = new CCJalraVikComponent();
        target.setArguments(bundle);

        return target;
    }

}
