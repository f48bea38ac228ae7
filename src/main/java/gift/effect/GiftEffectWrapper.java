/*
 * Supplies GiftEffectComponent instances to the component template, declared under
 * BaseGiftGameContainerConfig only. createInstance forwards to createComponent, which creates a
 * component per call and attaches the caller's Bundle as its arguments. No config bundle is
 * provided.
 */
package gift.effect;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.dreamer.plugin.game.components.GiftEffectComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class GiftEffectWrapper extends ComponentFactory<GiftEffectComponent> {

    public GiftEffectWrapper() {
        super(500);
        configMap = new HashMap<>();
        // configMap is reassigned to a fresh map holding only this entry, and the second argument
        // is an integer literal rather than an R.id field.
        configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, 1057358158));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_GiftEffectComponentWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_GiftEffectComponentWrapper", "getConfigBundle",klass);
        // Returns null regardless of klass.
        return null;
    }

    public final GiftEffectComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_GiftEffectComponentWrapper", "creatInstance",bundle);
        // Each call yields a new instance.
        GiftEffectComponent target = new GiftEffectComponent();
        target.setArguments(bundle);

        return target;
    }

}
