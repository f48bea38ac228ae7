/*
 * Holds one shared ModelRegistry that registers three channel models with ChannelHub. It also
 * keeps static read-only maps, keyed by the model's simple name, that list interface names and
 * descriptions for those models. The static initializer builds these maps once, when the class
 * loads. registerAll passes its class array straight to ChannelHub.
 */
package zensatra.registry;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.lifecycle.channel.ChannelHub;
import com.yy.dreamer.zensatra.live.LiveHostGuardModel;
import com.yy.dreamer.zensatra.live.LiveSupportTypeModel;
import com.yy.dreamer.zensatra.seat.SeatChannelModel;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class ModelRegistry {

    public static final ModelRegistry instance = new ModelRegistry();
    private static final Map guardModelInterfaces;
    private static final Map modelInterfaces;
    private static final Map modelDescriptions;

    /**
     * The private constructor keeps instance as the only ModelRegistry.
     */
    private ModelRegistry() {}

    public final void registerAll() {
        LogInjectManager.info("Inject_ModelComponentRegistry_Zensatra", "registerAll");
        ChannelHub.ChannelRegistry.register(new Class[]{LiveHostGuardModel.class, LiveSupportTypeModel.class, SeatChannelModel.class});
    }

    static {
        // LiveHostGuardModel appears only in this guard map and not in modelInterfaces; the values
        // are fully qualified interface names held as strings.
        guardModelInterfaces = MapsKt.mapOf(TuplesKt.to("LiveHostGuardModel", CollectionsKt.listOf("com.yy.dreamer.zensatra.contract.ISeatStateProvider")));
        // SeatChannelModel lists three interface names and LiveSupportTypeModel lists one.
        modelInterfaces = MapsKt.mapOf(new Pair[]{TuplesKt.to("LiveSupportTypeModel", CollectionsKt.listOf("com.duowan.mobile.dispatcher.IGameInfoReceiver")), TuplesKt.to("SeatChannelModel", CollectionsKt.listOf(new String[]{"com.duowan.mobile.basemedia.api.template.ILiveSlideListener", "com.yy.android.sniper.api.event.EventCompat", "com.yy.dreamer.zensatra.contract.ISeatStateProvider"}))});
        modelDescriptions = MapsKt.mapOf(new Pair[]{TuplesKt.to("LiveHostGuardModel", "\u4e3b\u6301\u5b88\u62a4\uff0c\u76d1\u542c\u4e3b\u6301\u5728\u5ea7\u72b6\u6001"), TuplesKt.to("LiveSupportTypeModel", "\u76f4\u64ad\u652f\u6301\u7c7b\u578b\u7ba1\u7406"), TuplesKt.to("SeatChannelModel", "\u5750\u5e2d\u7ba1\u7406\uff0c\u8d1f\u8d23\u9ea6\u4f4d\u4fe1\u606f\u5b9e\u65f6\u66f4\u65b0\u4e0e\u5206\u53d1")});
    }
}
