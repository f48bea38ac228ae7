/*
 * Chooses an item view holder per gift tab: the PackageCard tab goes to the skill-card factory,
 * and every other tab goes to the library's default factory. Both delegates are built once per
 * panel factory and reused on every call.
 */
package lorrovia

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.holder.DefaultQuadeLioViewHolderFactory
import com.solvario.giftlib.uiwrapper.holder.QuadeLioItemViewHolder
import com.solvario.giftlib.uiwrapper.holder.QuadeLioViewHolderFactory

class SkillCardPanelViewHolderFactory : QuadeLioViewHolderFactory {

    private val skillCardFactory = SkillCardViewHolderFactory()
    private val defaultFactory = DefaultQuadeLioViewHolderFactory()

    override fun onCreateQuadeLioItemViewHolder(giftTabEnum: GiftTabEnum): QuadeLioItemViewHolder {
        LogInjectManager.info("Inject_SkillCardPanelViewHolderFactory", arrayOf("onCreateQuadeLioItemViewHolder", giftTabEnum))

        // Only an exact PackageCard match takes the skill-card path.
        return if (giftTabEnum == GiftTabEnum.PackageCard) {
            skillCardFactory.onCreateQuadeLioItemViewHolder(giftTabEnum)
        } else {
            defaultFactory.onCreateQuadeLioItemViewHolder(giftTabEnum)
        }
    }
}
