/*
 * Supplies CCGiftComboComponent instances to the component template, declared under
 * BaseGiftGameContainerConfig with the dskill_gift_combo_container view. createInstance forwards
 * to createComponent, which creates a new component per call and sets the caller's Bundle as its
 * arguments. getConfigBundle yields no bundle.
 */
package gift.combo;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.solvario.gift.panel.combo.CCGiftComboComponent;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentConfig;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class GiftComboWrapper extends ComponentFactory<CCGiftComboComponent> {

    public GiftComboWrapper() {
        super(500);
        configMap = new HashMap<>();
        configMap.put(BaseGiftGameContainerConfig.class, new ComponentConfig(300, R.id.dskill_gift_combo_container));
    }


    @Override
    public ChannelComponent createInstance(Bundle bundle) {
        // The tag is shared with JalraVikWrapper and GiftTorlaTecWrapper, so log entries from
        // these three factories cannot be told apart by tag.
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance",bundle);
        return createComponent(bundle);
    }

    @Override
    public Bundle getConfigBundle(Class klass) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "getConfigBundle",klass);
        // Returns null for any klass.
        return null;
    }

    public final CCGiftComboComponent createComponent(Bundle bundle) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance",bundle);
        // Nothing is cached, and every call returns a distinct component.
        CCGiftComboComponent target = new CCGiftComboComponent();
        target.setArguments(bundle);

        return target;
    }

}
