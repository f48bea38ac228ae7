/*
 * Response entity whose boolean data starts as false and can't be assigned from outside the class.
 */
package com.yy.dreamer.zensatra.floatbutton

import com.yy.core.room.protocol.BaseEntity

class GreetChatEntity : BaseEntity() {

    var data: Boolean = false
        private set
}
