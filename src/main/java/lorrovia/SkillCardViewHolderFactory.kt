/*
 * Internal factory that the panel factory calls only for the PackageCard tab. It keeps no state,
 * so each call yields a separate holder.
 */
package lorrovia

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.holder.QuadeLioItemViewHolder
import com.solvario.giftlib.uiwrapper.holder.QuadeLioViewHolderFactory

internal class SkillCardViewHolderFactory : QuadeLioViewHolderFactory {
    /**
     * Ignores the tab and builds a new SkillCardQuadeLioViewHolder on every call.
     */
    override fun onCreateQuadeLioItemViewHolder(giftTabEnum: GiftTabEnum): QuadeLioItemViewHolder {
        LogInjectManager.info("Inject_SkillCardViewHolderFactory", arrayOf("onCreateQuadeLioItemViewHolder", giftTabEnum))

        return SkillCardQuadeLioViewHolder()
    }
}
