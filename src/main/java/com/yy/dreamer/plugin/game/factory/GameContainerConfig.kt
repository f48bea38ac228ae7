/*
 * A source-only class annotation holding a bound config class, an init level and a resource id
 * string, which default to Unit, InitLevel.LOW and "0".
 */
package com.yy.dreamer.plugin.game.factory

import com.duowan.mobile.entlive.domain.InitLevel
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class GameContainerConfig(
    val bindConfig: KClass<*> = Unit::class,
    val initLevel: InitLevel = InitLevel.LOW,
    val resourceIdStr: String = "0"
)
