package skillcard.api;

import com.yy.core.yyp.smart.SmartClient;
import com.yy.core.yyp.smart.SmartRequest;

import kotlinx.coroutines.channels.ReceiveChannel;

public final class UgcLorlenoRequirementApiImpl implements UgcLorlenoRequirementApi {


    @Override
    public ReceiveChannel<String> ugcLorlenoRequirementApiBroadcast() {
        // These values must match the AlleLia2 annotation on the interface. The
        // subscription is repeatable and persistent, and payloads are delivered as String.
        SmartRequest request = new SmartRequest();
        request.max = 6688;
        request.min = 2900;
        request.appId = 1;
        request.repeatable = true;
        request.persistent = true;
        request.dataType = String.class;
        return SmartClient.subscribe(request);
    }
}
