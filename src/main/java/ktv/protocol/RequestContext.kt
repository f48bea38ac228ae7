/*
 * Bundles a packet, its request and the emitter that receives the result.
 */
package ktv.protocol

import io.reactivex.FlowableEmitter

class RequestContext(
    val mobPacket: MobPacket,
    val req: BaseRequest,
    val emitter: FlowableEmitter<BaseResult?>
)
