/*
 * Supplies GiftPuzzleSvgaComponent instances to the component template, declared under
 * BaseGiftGameContainerConfig with the dskill_gift_puzzle_svga_container view. createInstance
 * forwards to createComponent, which makes a new component and passes it the caller's Bundle as
 * arguments. getConfigBundle returns no bundle.
 */
package gift.effect;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.dreamer.plugin.game.components.GiftPuzzleSvgaComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class GiftPuzzleSvgaWrapper extends ComponentFactory<GiftPuzzleSvgaComponent> {

    public GiftPuzzleSvgaWrapper() {
        super(500);
        // configMap is reassigned to a fresh map, so this single entry is everything the factory
        // declares.
        configMap = new HashMap<>();
        configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, R.id.dskill_gift_puzzle_svga_container));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // createComponent logs again under the same tag, so a creation through here writes two
        // entries.
        LogInjectManager.info("Inject_GiftPuzzleSvgaComponentWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_GiftPuzzleSvgaComponentWrapper", "getConfigBundle",klass);
        return null;
    }

    public final GiftPuzzleSvgaComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_GiftPuzzleSvgaComponentWrapper", "creatInstance",bundle);
        GiftPuzzleSvgaComponent target = new GiftPuzzleSvgaComponent();
        target.setArguments(bundle);

        return target;
    }

}
