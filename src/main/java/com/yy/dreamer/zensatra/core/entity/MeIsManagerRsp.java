/*
 * Response entity whose isManager simply returns the public data field; @Keep protects the class
 * from removal or renaming by code shrinking.
 */
package com.yy.dreamer.zensatra.core.entity;

import androidx.annotation.Keep;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.core.room.protocol.BaseEntity;

@Keep
public class MeIsManagerRsp extends BaseEntity {
    public boolean data;

    public boolean isManager() {
        LogInjectManager.info("Inject_MeIsManagerRsp", new Object[]{"isManager"});
        return this.data;
    }
}
