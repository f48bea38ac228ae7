/*
 * Response entity that passes an untyped data payload to BaseDataEntity.
 */
package com.yy.dreamer.zensatra.live

import com.yy.mobile.repository.BaseDataEntity

class SwitchLayoutResp(data: Any): BaseDataEntity<Any>(data) {
}
