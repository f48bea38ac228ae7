/*
 * Supplies GiftPackageBubbleComponent instances to the component template. Unlike the
 * gift-container factories here, it is declared under BaseMiddleGameContainerConfig with the
 * drp_gift_package_bubble_layout view. createInstance forwards to createComponent, which builds a
 * new component carrying the caller's Bundle as arguments.
 */
package gift.effect;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseMiddleGameContainerConfig;
import com.yy.dreamer.plugin.game.components.GiftPackageBubbleComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class GiftPackageBubbleWrapper extends ComponentFactory<GiftPackageBubbleComponent> {

    public GiftPackageBubbleWrapper() {
        super(500);
        configMap = new HashMap<>();
        // The first ComponentConfig argument is 400 here, where the other factories in this
        // package pass 300.
        configMap.put(BaseMiddleGameContainerConfig.class, new ComponentConfig(400, R.id.drp_gift_package_bubble_layout));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        LogInjectManager.info("Inject_GiftPackageBubbleComponentWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_GiftPackageBubbleComponentWrapper", "getConfigBundle",klass);
        // Returns null for any klass, so no per-config bundle comes from this factory.
        return null;
    }

    public final GiftPackageBubbleComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_GiftPackageBubbleComponentWrapper", "creatInstance",bundle);
        GiftPackageBubbleComponent target = new GiftPackageBubbleComponent();
        target.setArguments(bundle);

        return target;
    }

}
