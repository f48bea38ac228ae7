/*
 * Sends a blocking bind request for a channel and user through BindChannelApi. getClassType names
 * that interface, and getHostProvider supplies a HomeHostProvider to the inherited ToastUtil
 * request code, which bindChannel reaches through getApi.
 */
package com.yy.dreamer.obbevia.bind;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.repository.BaseDataEntity;
import com.yy.mobile.repository.HomeHostProvider;
import com.yy.mobile.repository.HostProvider;
import com.yy.mobile.repository.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

public final class BindHttpRepo extends ToastUtil {
    protected Class getClassType() {
        LogInjectManager.info("Inject_BindHttpRepo", new Object[]{"getClassType"});
        return BindChannelApi.class;
    }

    public HostProvider getHostProvider() {
        LogInjectManager.info("Inject_BindHttpRepo", new Object[]{"getHostProvider"});
        return createHostProvider();
    }

    public final BaseDataEntity bindChannel(long channelId, long uid) throws java.io.IOException {
        LogInjectManager.info("Inject_BindHttpRepo", new Object[]{"bindChannel", channelId, uid});
        // Wraps both ids in a BindReq, then execute blocks the calling thread until the HTTP
        // exchange ends; network failures surface as IOException.
        Call call = ((BindChannelApi)getApi()).bindChannel(new BindReq(channelId, uid));
        Response response = call.execute();
        // Null is returned only for a null Response; for an unsuccessful status Retrofit's body()
        // is itself null.
        return response != null ? (BaseDataEntity)response.body() : null;
    }

    /**
     * Builds a new HomeHostProvider on every call, so getHostProvider never reuses one.
     */
    protected HomeHostProvider createHostProvider() {
        LogInjectManager.info("Inject_BindHttpRepo", new Object[]{"getHostProvider"});
        return new HomeHostProvider();
    }
}
