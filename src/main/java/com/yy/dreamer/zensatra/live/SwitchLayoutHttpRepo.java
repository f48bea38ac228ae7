/*
 * Makes blocking HTTP calls to LiveRoomApi through the BaseHttpRepo service: fetchLiveInfo reads a
 * room's live info and switchLayout sets its live type. getServiceClass names the API interface
 * that getService is cast to, and getHostProvider supplies a new HomeHostProvider on each call.
 */
package com.yy.dreamer.zensatra.live;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.repository.BaseDataEntity;
import com.yy.mobile.repository.BaseHttpRepo;
import com.yy.mobile.repository.HomeHostProvider;
import com.yy.mobile.repository.HostProvider;

import retrofit2.Response;

public final class SwitchLayoutHttpRepo extends BaseHttpRepo {
    protected Class getServiceClass() {
        LogInjectManager.info("Inject_SwitchLayoutHttpRepo", new Object[]{"getClassType"});
        return LiveRoomApi.class;
    }

    @Override
    public HostProvider getHostProvider() {
        LogInjectManager.info("Inject_SwitchLayoutHttpRepo", new Object[]{"getHostProvider"});
        return createHostProvider();
    }

    protected HomeHostProvider createHostProvider() {
        LogInjectManager.info("Inject_SwitchLayoutHttpRepo", new Object[]{"getHostProvider"});
        return new HomeHostProvider();
    }

    public final GetLiveInfoResp fetchLiveInfo(long roomNo) throws java.io.IOException {
        LogInjectManager.info("Inject_SwitchLayoutHttpRepo", new Object[]{"getLiveInfo", new Long(roomNo)});
        // execute() runs the request on the calling thread and throws IOException on network
        // failure; for a non-2xx response Retrofit leaves body() null, so callers get null both in
        // that case and when no response is returned.
        Response response = ((LiveRoomApi) getService()).getLiveInfo(roomNo).execute();
        if (response != null) {
            return (GetLiveInfoResp) response.body();
        }
        return null;
    }

    public final BaseDataEntity switchLayout(long roomNo, int liveType) throws java.io.IOException {
        LogInjectManager.info("Inject_SwitchLayoutHttpRepo", new Object[]{"setLiveInfo", new Long(roomNo), new Integer(liveType)});
        // Follows the same blocking pattern as fetchLiveInfo, sending roomNo with the requested
        // liveType and returning the body typed as the generic BaseDataEntity.
        Response response = ((LiveRoomApi) getService()).setLiveInfo(roomNo, liveType).execute();
        if (response != null) {
            return (SwitchLayoutResp) response.body();
        }
        return null;
    }
}
