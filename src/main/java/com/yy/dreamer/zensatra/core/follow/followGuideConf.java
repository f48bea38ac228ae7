/*
 * Config-center entry named followGuideConf that turns a raw map into a
 * FollowCenter.FollowGuideConfig. parse delegates to parseConfig, and defaultValue delegates to
 * createDefaultConfig, which builds an empty config.
 */
package com.yy.dreamer.zensatra.core.follow;

import com.example.configcenter.BaseConfig;
import com.example.configcenter.ParseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class followGuideConf extends BaseConfig {
    public String getName() {
        return "followGuideConf";
    }

    public String getBssCode() {
        return "dreamer";
    }

    @Override
    protected Object defaultValue() {
        return createDefaultConfig();
    }

    @Override
    public Object parse(Map map) {
        return parseConfig(map);
    }

    /**
     * Reads the attention_guide_config key into a FollowGuide. If that gives null, the config is
     * returned with no data set, just like the default.
     */
    public FollowCenter.FollowGuideConfig parseConfig(Map map) {
        FollowCenter.FollowGuideConfig config = new FollowCenter.FollowGuideConfig();
        // The anonymous TypeToken subclass keeps the generic target type available at runtime for
        // ParseUtil.
        FollowCenter.FollowGuide guide = (FollowCenter.FollowGuide) ParseUtil.parseObject(map, "attention_guide_config", "", new TypeToken<FollowCenter.FollowGuide>() {
        });
        if (guide != null) {
            config.setData(guide);
        }
        return config;
    }

    protected FollowCenter.FollowGuideConfig createDefaultConfig() {
        return new FollowCenter.FollowGuideConfig();
    }
}
