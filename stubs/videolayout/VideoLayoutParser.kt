package videolayout

/** Stand-in for the host watch-live module's video layout parser contract. */
interface VideoLayoutParser {
    fun intercept(info: com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoSizeInfo?): Boolean
}
