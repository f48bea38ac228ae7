/*
 * Builds two URLs once, during class initialization, according to whether the app runs against a
 * test server. isTestServer is true only when EnvUriSetting is not Product and the app context
 * also reports a test environment. That flag picks the AppUrlConfig variant of the room-info path
 * and adds ServerTest=1 to the edit-page URL. The getters log and return the stored strings.
 */
package skillcard.api;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.common.util.AppContextHolder;
import com.yy.mobile.dreamer.baseapi.common.AppUrlConfig;
import com.garvato.core.EnvUriSetting;

/**
 * Urls of the UGC room info endpoint and the room edit page, chosen by the server environment.
 */
public abstract class RestApiUrls {
    private static final boolean isTestServer;
    static {
        isTestServer = EnvUriSetting.getUriSetting() != EnvUriSetting.Product &&
                AppContextHolder.getInstance().isTestEnvironment();
        obbeViaInfoUrl = AppUrlConfig.getInstance().appUrl("web/channel/skillcard/roomNo/internal/getObbeViaInfoByChannel", isTestServer) ;
        String url = "https://hd-activity.service.example/astro/10000981/changeRoom?device=h5";
        if (isTestServer) {
            url += "&ServerTest=1";
        }
        // Appended last in both environments, so a test build ends with
        // device=h5&ServerTest=1&onlyEditOptions=1 and a production build with
        // device=h5&onlyEditOptions=1.
        url += "&onlyEditOptions=1";
        editOptionUrl = url;
    }
    private static final String obbeViaInfoUrl;
    private static final String editOptionUrl;
    public static final String getEditOptionUrl() {
        LogInjectManager.info("Inject_RestApiKt", new Object[]{"getEditOptionUrl"});
        return editOptionUrl;
    }

    public static final String getObbeViaInfoUrl() {
        LogInjectManager.info("Inject_RestApiKt", new Object[]{"getObbeViaInfoUrl"});
        return obbeViaInfoUrl;
    }

}
