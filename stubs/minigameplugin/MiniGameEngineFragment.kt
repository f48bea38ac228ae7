package minigameplugin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yy.mobile.EventCenter as HostBus
import com.yy.mobile.bizmodel.login.LoginUserHolder
import minigameseat.MiniSollaTorChangeEvent
import servicelocator.ServiceLocator

/**
 * Stand-in for the mini-game engine's game fragment (the game itself is not rebuilt): a plain view
 * that shows the signed-in player's state as the engine reports it.
 */
class MiniGameEngineFragment : Fragment() {
    private var label: TextView? = null
    private var subscription: io.reactivex.disposables.Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also { label = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        show()
        subscription = HostBus.getInstance().observe(MiniSollaTorChangeEvent::class.java).subscribe { show() }
    }

    override fun onDestroyView() {
        subscription?.dispose()
        super.onDestroyView()
    }

    private fun show() {
        val state = ServiceLocator.get(EventCenter::class.java).getCurrentPlayerGameState(LoginUserHolder.getUid())
        label?.text = "mini game: $state"
    }
}
