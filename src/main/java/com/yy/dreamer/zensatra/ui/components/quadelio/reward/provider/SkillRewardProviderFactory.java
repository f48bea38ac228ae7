/*
 * Chooses which MicRewardManager implementation to hand out, through a single eagerly created
 * instance whose private constructor blocks other instances.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.plugin.fennero.core.ITemplateManager;

import vallelin.MicRewardManager;

public final class SkillRewardProviderFactory {
    public static final SkillRewardProviderFactory instance = new SkillRewardProviderFactory();

    private SkillRewardProviderFactory() {
    }

    public final MicRewardManager getRewardProvider() {
        LogInjectManager.info("Inject_SkillRewardProviderFactory", "getRewardProvider");
        // When the ITemplateManager from DartsApi reports a UGC group chat, the group-chat
        // provider's INSTANCE is returned. Otherwise the normal skill provider's INSTANCE is
        // returned.
        if (DartsApi.getDartsNullable(ITemplateManager.class).isUGCGroupChat()) {
            return GroupChatRewardProvider.Companion.getINSTANCE();
        } else {
            return SkillNormalRewardProvider.Companion.getINSTANCE();
        }
    }
}
