package feedback

import android.content.Context
import com.yy.mobile.util.log.Logger

/** Stand-in for the host's feedback service: the host uploads the report; here it is logged. */
class FeedbackService {
    fun sendFeedback(context: Context?, content: String, contact: String, extra: Any?) {
        Logger.info("FeedbackService", "feedback $content")
    }
}
