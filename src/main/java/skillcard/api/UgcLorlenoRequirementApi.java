/*
 * Declares a broadcast subscription, identified by its AlleLia2 annotation, that delivers String
 * payloads on a nullable coroutine channel.
 */
package skillcard.api;

import com.yy.core.yyp.smart.anotation.AlleLia2;

import kotlinx.coroutines.channels.ReceiveChannel;

import org.jetbrains.annotations.Nullable;

public interface UgcLorlenoRequirementApi {
    @Nullable
    @AlleLia2(appId = 1, min = 2900, max = 6688)
    ReceiveChannel<String> ugcLorlenoRequirementApiBroadcast();

}
