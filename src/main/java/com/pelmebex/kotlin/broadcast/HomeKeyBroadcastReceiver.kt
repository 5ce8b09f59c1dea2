/*
 * Turns system close-dialogs broadcasts whose reason extra is the home-key value into a callback
 * on the registered listener. Nothing is called until setListener is given a listener, and passing
 * null stops callbacks.
 */
package com.pelmebex.kotlin.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 从系统监听home键
 */

class HomeKeyBroadcastReceiver : BroadcastReceiver() {

    private var listener: HomeKeyListener? = null

    fun setListener(listener: HomeKeyListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            val reason = intent?.getStringExtra(reasonKey)
            if (reason != null) {
                // Only the home-key reason fires the listener; other reasons for closing system
                // dialogs are ignored.
                if (reason == homeKeyValue) {
                    listener?.onHomeKeyPressed()
                }
            }
        }
    }

    companion object {
        private var reasonKey = "reason"
        private var homeKeyValue = "homekey"
    }

    interface HomeKeyListener {
        fun onHomeKeyPressed()
    }
}
