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
        request.setServiceId(6688);
        request.setResponseCode(2900);
        request.setType(1);
        request.setBroadcast(true);
        request.setResultType(String.class);
        return SmartClient.observe(request);
    }
}
