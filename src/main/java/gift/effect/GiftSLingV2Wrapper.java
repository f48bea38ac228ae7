/*
 * Supplies GiftSLingComponentV2 instances to the component template, declared under
 * BaseGiftGameContainerConfig with the dskill_gift_sling_container view. createInstance forwards
 * to createComponent, which constructs a new component and attaches the caller's Bundle as its
 * arguments.
 */
package gift.effect;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.dreamer.plugin.game.components.GiftSLingComponentV2;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class GiftSLingV2Wrapper extends ComponentFactory<GiftSLingComponentV2> {

    public GiftSLingV2Wrapper() {
        super(500);
        // A fresh map replaces configMap, so adding another config class means adding another put
        // here.
        configMap = new HashMap<>();
        configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, R.id.dskill_gift_sling_container));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_GiftSLingComponentV2Wrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_GiftSLingComponentV2Wrapper", "getConfigBundle",klass);
        // Returns null for every klass.
        return null;
    }

    public final GiftSLingComponentV2 createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_GiftSLingComponentV2Wrapper", "creatInstance",bundle);
        // Every call makes a distinct instance, and a null bundle is handed to setArguments
        // unchanged.
        GiftSLingComponentV2 target = new GiftSLingComponentV2();
        target.setArguments(bundle);

        return target;
    }

}
