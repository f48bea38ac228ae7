package com.yy.peiwan.baseui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Stand-in for the host's popup component base (a dialog fragment): its layout from getLayoutId(),
 * the window's background, animation and size from builder(), a main-thread handler, a toast, a
 * confirm-dialog helper on its activity, and subscriptions that end with it.
 */
abstract class BasePopupComponentAdapter : DialogFragment() {

    class Builder {
        var backgroundColor: Int = 0
            private set
        var animation: Int = 0
            private set
        var layoutParams: ViewGroup.LayoutParams? = null
            private set

        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setAnimation(anim: Int) = apply { animation = anim }
        fun setLayoutParams(params: ViewGroup.LayoutParams) = apply { layoutParams = params }
    }

    val handler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()
    private var dialogManager: ActionSheetDialog? = null

    abstract fun getLayoutId(): Int

    open fun builder(): Builder = Builder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        val b = builder()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(b.backgroundColor))
            b.layoutParams?.let { setLayout(it.width, it.height) }
        }
    }

    fun toast(text: CharSequence?) = ToastUtil.show(text)

    fun bindUntilOnDestroy(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** The confirm-dialog helper on this popup's activity; null while it is not attached. */
    fun getDialogManager(): ActionSheetDialog? {
        val act = activity ?: return null
        return dialogManager ?: ActionSheetDialog(act).also { dialogManager = it }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
        dialogManager?.dismissDialog()
        super.onDestroy()
    }
}
