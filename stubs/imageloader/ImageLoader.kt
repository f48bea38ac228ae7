package imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

/**
 * Stand-in for the host's image loader service (looked up through the service locator): a Glide
 * request for a server image, with its thumbnail url.
 */
class ImageLoader {
    fun getRequestBuilder(context: Context, url: String?, thumbUrl: String?): RequestBuilder<Drawable> =
        Glide.with(context).load(url)
}
