/*
 * Describes the room kick-out configuration to the config center under business code dreamer and
 * name roomKickOutConf. parse hands the raw map to fromMap, and defaultValue returns a fresh
 * RoomKickOutConfig through createDefault.
 */
package com.yy.dreamer.zensatra.manager.config;

import com.example.configcenter.BaseConfig;
import com.example.configcenter.ParseUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 配置中心 房间踢人配置
 */
public class roomKickOutConf extends BaseConfig {
    protected RoomKickOutConfig createDefault() {
        return new RoomKickOutConfig();
    }

    public RoomKickOutConfig fromMap(Map map) {
        RoomKickOutConfig config = new RoomKickOutConfig();
        String topKey = "room_kick_out_config";
        String subKey = "kickOutTimes";
        // Reads the int array at room_kick_out_config, then kickOutTimes. When the parse gives
        // null, setIntArrayData is skipped and the config stays as its no-arg constructor made it.
        int[] times = (int[]) ParseUtil.parseObject(map, topKey, subKey, new TypeToken<int[]>() {
        });
        if (times != null) {
            config.setIntArrayData(times);
        }
        return config;
    }

    @Override
    public String getBssCode() {
        // 业务线
        return "dreamer";
    }

    @Override
    public String getName() {
        // 配置名字
        return "roomKickOutConf";
    }

    @Override
    protected Object defaultValue() {
        // 默认值
        return createDefault();
    }

    @Override
    public Object parse(Map map) {
        // map 解析
        return fromMap(map);
    }
}
