/*
 * Performs the channel-bind HTTP call through a BaseHttpRepository that serves BindChannelApi
 * against the host given by a HomeHostProvider.
 */
package com.yy.dreamer.obbevia.bind;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.repository.BaseDataEntity;
import com.yy.mobile.repository.BaseHttpRepository;
import com.yy.mobile.repository.HomeHostProvider;
import com.yy.mobile.repository.HostProvider;

import java.io.IOException;

import retrofit2.Response;

public final class BindHttpRepository extends BaseHttpRepository {

	@Override
	protected Class getClassType() {
		LogInjectManager.info("Inject_BindHttpRepo", "getClassType");
		return BindChannelApi.class;
	}

	@Override
	public HostProvider resolveHostProvider() {
		LogInjectManager.info("Inject_BindHttpRepo", "getHostProvider");
		return createHostProvider();
	}

	/**
	 * Sends a BindReq built from the two ids and returns the response body cast to BaseDataEntity.
	 * It returns null when the call throws IOException or when there is no response, and Retrofit
	 * gives a null body for an unsuccessful status.
	 */
	public final BaseDataEntity bindChannel(long ouin, long topCid) {
		LogInjectManager.info("Inject_BindHttpRepo", "bindChannel", ouin, topCid);
		BindChannelApi bindChannelApi = (BindChannelApi) getApi();
		BindReq bindReq = new BindReq(ouin, topCid);
		// execute() runs the request synchronously and blocks the calling thread; I/O failures
		// give a null result.
		Response response;
		try {
			response = bindChannelApi.bindChannel(bindReq).execute();
		} catch (IOException e) {
			return null;
		}
		return (BaseDataEntity) (response != null ? response.body() : null);
	}

	protected HomeHostProvider createHostProvider() {
		LogInjectManager.info("Inject_BindHttpRepo", "getHostProvider");
		return new HomeHostProvider();
	}
}
