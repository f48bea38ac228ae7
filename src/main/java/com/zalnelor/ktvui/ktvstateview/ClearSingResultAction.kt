/*
 * Lambda that clears the stored sing result when called.
 */
package com.zalnelor.ktvui.ktvstateview

import com.zalnelor.ktvui.base.Ktv

internal class ClearSingResultAction internal constructor() : Function0<Unit> {
    override fun invoke() {
        Ktv.singResult = null
    }
}
