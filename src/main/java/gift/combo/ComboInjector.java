/*
 * Supplies a ComponentWrapper that builds CCGiftComboComponent instances and maps
 * BaseGiftGameContainerConfig to a combo container entry; create and createComponent both log,
 * then return a new component carrying the caller's Bundle.
 */
package gift.combo;

import android.os.Bundle;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.solvario.gift.panel.combo.CCGiftComboComponent;
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentWrapper;
import com.duowan.mobile.basemedia.watchlive.template.generate.ConfigEntry;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;

import java.util.HashMap;

public class ComboInjector extends ComponentWrapper<CCGiftComboComponent> {

    public ComboInjector() {
        super(500);
        // The configs map holds one entry, keyed by BaseGiftGameContainerConfig, so a lookup for
        // any other config class finds nothing here.
        configs = new HashMap<>();
        configs.put(BaseGiftGameContainerConfig.class, new ConfigEntry(300, R.id.dskill_gift_combo_container));
    }

    public ChannelComponent create(Bundle args) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", args);
        // createComponent logs "creatInstance" again, so each create call writes two log lines.
        return createComponent(args);
    }

    public Bundle getConfigBundle(Class config) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "getConfigBundle", config);
        // Returns null for every config class; only the logged argument differs.
        return null;
    }

    public final CCGiftComboComponent createComponent(Bundle args) {
        LogInjectManager.info("Inject_BaseGiftGameContainerConfigWrapper", "creatInstance", args);
        CCGiftComboComponent component = new CCGiftComboComponent();
        component.setArguments(args);
        return component;
    }
}
