/*
 * Serves MenuPlayApi to the menu, picking the host by environment. canPlay2 and queryPlayBiz2 pass
 * their arguments straight to the api, and the entrance query also adds the auth ticket.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import servicelocator.ServiceLocator

import com.yy.core.auth.IAuthCore
import com.yy.core.room.protocol.BaseEntity
import com.yy.mobile.dreamer.baseapi.common.DomainConfig
import com.yy.mobile.repository.BaseRepository
import com.yy.mobile.repository.HostProvider

import io.reactivex.Single

class MenuDataRepository : BaseRepository<MenuPlayApi>() {
    override fun getClassType(): Class<*> {
        return MenuPlayApi::class.java
    }

    override fun getHostProvider(): HostProvider {
        return MenuDataHostProvider()
    }

    fun canPlay2(playType: String, ssid: Long): Single<BaseEntity> {
        return api.canPlay(playType, ssid)
    }

    /**
     * The ticket is read from IAuthCore on every call, so it follows the current login.
     */
    fun queryPlayBiz2(familyId: String?, roomId: String?): Single<List<PlayEntranceBean>> {
        return api.queryPlayBiz(
            familyId, roomId,
            ServiceLocator.get(IAuthCore::class.java).ticket
        )
    }

    /**
     * Every host uses https. Pre-release and product both use the product domain, and only develop
     * uses the test domain.
     */
    class MenuDataHostProvider : HostProvider() {
        override fun getDevelopHost(): String {
            return "https://" + DomainConfig.getInstance().appTest()
        }

        override fun getPreHost(): String {
            return "https://" + DomainConfig.getInstance().appProduct()
        }

        override fun getProductHost(): String {
            return "https://" + DomainConfig.getInstance().appProduct()
        }
    }
}
