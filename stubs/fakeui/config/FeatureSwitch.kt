package fakeui.config

/** Stand-in for the host's fake-UI feature switch: the feature key and its default (not shown). */
object FeatureSwitch {
    @JvmStatic
    fun fakeUiFeature(): String = "fake_ui"

    @JvmStatic
    fun fakeUiDefault(): Boolean = false
}
