package com.duowan.mobile.basemedia.watchlive.template

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentFactory
import com.duowan.mobile.basemedia.watchlive.template.generate.RoomDetailInfoEvent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent

/**
 * Stand-in for the host template's component root: whenever the maker's factory set changes it
 * creates, through each registered wrapper, every component that the factories bind to a
 * container, into the container view whose id the wrapper carries (higher init levels first),
 * and removes the components that are no longer listed.
 */
class ComponentRoot(
    private val fragmentManager: FragmentManager,
    private val containerOf: (spec: Class<*>, id: Int) -> ViewGroup
) : RoomDetailInfoEvent.Listener {

    /** One component placed by the root. */
    data class Placement(val spec: Class<*>, val component: Class<*>, val containerId: Int, val level: Int)

    var maker: RoomDetailInfoEvent? = RoomDetailInfoEvent().also { it.setListener(this) }

    private val created = LinkedHashMap<Placement, ChannelComponent>()

    /** What the maker's factories ask for now, in creation order. */
    fun placements(): List<Placement> {
        val result = ArrayList<Placement>()
        maker?.factories?.forEach { factory ->
            factory.bindings().forEach { (spec, components) ->
                components.forEach { component ->
                    val wrapper = wrapperFor(factory.wrappers()[component])
                    val config = wrapper?.componentConfigs()?.get(spec)
                    if (config != null) {
                        result += Placement(spec, component, config.resId, config.level)
                    }
                }
            }
        }
        return result.distinct().sortedByDescending { it.level }
    }

    fun components(): Map<Placement, ChannelComponent> = LinkedHashMap(created)

    override fun onFactoriesChanged() {
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) {
            return
        }
        val wanted = placements()
        val transaction = fragmentManager.beginTransaction()
        created.keys.filter { it !in wanted }.forEach { transaction.remove(created.remove(it)!!) }
        wanted.filter { it !in created }.forEach { placement ->
            val wrapper = wrapperFor(placementWrapper(placement)) ?: return@forEach
            val component = wrapper.createInstance(wrapper.getConfigBundle(placement.spec)) as ChannelComponent
            containerOf(placement.spec, placement.containerId)
            transaction.add(placement.containerId, component, placement.component.simpleName)
            created[placement] = component
        }
        transaction.commitNowAllowingStateLoss()
        // A container component is told the component classes of its position.
        created.forEach { (placement, component) ->
            if (component !is AbsGameComponentContainer) return@forEach
            val classes = wanted.filter { it.spec == placement.spec }.map { it.component }
            if (component.componentClasses != classes) {
                component.componentClasses = classes
                component.reload()
            }
        }
    }

    private fun placementWrapper(placement: Placement): Class<*>? =
        maker?.factories?.firstNotNullOfOrNull { it.wrappers()[placement.component] }

    private fun wrapperFor(wrapperClass: Class<*>?): ComponentFactory<*>? =
        wrapperClass?.getDeclaredConstructor()?.newInstance() as? ComponentFactory<*>
}
