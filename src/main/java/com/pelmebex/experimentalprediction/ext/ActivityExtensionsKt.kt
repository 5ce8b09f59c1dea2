/*
 * Extension helpers that let activities and fragments start screens, open web pages, read string
 * resources and answer a logged-out request type with a login dialog.
 */
package com.pelmebex.experimentalprediction.ext

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.view.CommonDialog
import com.pelmebex.experimentalprediction.net.RequestType
import com.pelmebex.login.LoginActivity

fun Activity.start(intent: Intent) {
    this.startActivity(intent)
}

fun Activity.startForResult(intent: Intent,requestCode: Int) {
    this.startActivityForResult(intent,requestCode)
}

fun Activity.startWeb(api: String) {
    CommonUtils.openWebPage(this, api)
}

fun Activity.dealLogingout(requestType: RequestType) {
    // Skips the dialog while the activity is finishing, since its window is going away.
    if (isFinishing) {
        return
    }

    // Other request types are ignored; confirming the dialog opens the login screen.
    if (requestType == RequestType.TYPE_LOGIN_OUT) {
        CommonDialog.displayDialogWithListener(this, "出错了", "请登录", "确定", true, View.OnClickListener {
            LoginActivity.startWithDialog(this, null);
        })
    }
}

fun Fragment.dealLogingout(requestType: RequestType) {
    // Needs an attached fragment: activity!! throws when it is null, both here and again when the
    // button is clicked.
    if (activity!!.isFinishing) {
        return
    }
    if (requestType == RequestType.TYPE_LOGIN_OUT) {
        CommonDialog.displayDialogWithListener(activity!!, "出错了", "请登录", "确定", true, View.OnClickListener {
            LoginActivity.startWithDialog(activity!!, null);
        })
    }
}

fun Activity.string(id: Int): String {
    return this.resources.getString(id)
}
