/*
 * Shows a QR code for a pre-order and lets the user save it and hand off to another app. onCreate
 * reads the order id and title from the fragment arguments. onViewCreated asks the presenter to
 * create the pre-order QR code, and handleError, on result 96, stores the returned uuid and
 * decoded bitmap. The goPay button needs both of these. It registers the pre-order, renders
 * codeContainer to an image, saves that image to the gallery with a hint toast, and then calls
 * CommonUtils.openWeixin. The presenter is detached in onDestroyView.
 */
package com.pelmebex.kotlin.ui.fragment.lottery

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.community.BuyLotteryPresenter
import com.pelmebex.common.util.ResourceUtil
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.base.FragmentBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.ImageUtil
import com.pelmebex.view.ViewController
import me.kareluo.imaging.core.util.BitmapUtils
import org.json.JSONObject

class GetBuyLotteryCodeFragment : FragmentBase(), ViewController<Any> {

    private var presenter: BuyLotteryPresenter? = null
    /**
     * Read from the "id" argument and passed to both createPreorderQrcode and addToPreorder.
     */
    private var orderId: String? = null
    private var title: String? = null
    /**
     * Set only by handleError. Until it and uuid are both present, the pay button just shows a
     * toast.
     */
    private var codeBitmap: Bitmap? = null
    private var uuid: String? = null

    private fun initViews() {
        (activity as ActivityBase).setTitleVisible()
        (activity as ActivityBase).setTitleText("合买大厅")
        val goPayText = getView()!!.findViewById(R.id.goPay) as TextView
        goPayText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (codeBitmap == null || TextUtils.isEmpty(uuid)) {
                    CommonUtils.showToast("图片未加载完成", activity)
                } else {
                    try {
                        presenter?.addToPreorder(orderId, uuid)
                        // Captures the whole codeContainer view rather than codeBitmap alone, so
                        // the saved image matches what is on screen.
                        val bitmap = BitmapUtils.viewToBitmap(getView()?.findViewById(R.id.codeContainer) as LinearLayout?)

                        // The file is named by the current time in milliseconds, so each save gets
                        // its own name.
                        if (ImageUtil.saveImageToGallery(activity,
                                bitmap, "${System.currentTimeMillis()}.jpg")) {
                            val toast = Toast.makeText(activity, "点击右上角\"\u2026\",\n选择从相册中选取二维码", Toast.LENGTH_LONG)
                            // The toast is placed at the top, offset by the status bar height
                            // across and the 30dp dimension down.
                            toast.setGravity(Gravity.TOP, CommonUtils.getStatusBarHeight(activity), ResourceUtil.getDimenById(R.dimen.dimens_30_dp).toInt())
                            toast.show()
                        }
                        // openWeixin runs whenever a bitmap was captured, even if saving it to the
                        // gallery failed.
                        if (bitmap != null) {
                            CommonUtils.openWeixin(context)
                        }
                    } catch (e: Exception) {
                        // Any exception from the pre-order call, the capture or the save is only
                        // printed; the user sees nothing.
                        e.printStackTrace()
                    }
                }
            }
        })
        val titleTextView = getView()!!.findViewById(R.id.titleTextView) as TextView
        titleTextView?.let { it.setText(title) }
    }

    override fun dismiss() {
        hideProgressDialog2()
    }

    override fun getContext2(): Context {
        return this.context!!
    }

    override fun refresh() {
        showProgressDialog2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = BuyLotteryPresenter()
        presenter?.attachView(this)
        // The !! requires the fragment to be created with arguments; a missing "id" or "title" key
        // just leaves the field null.
        orderId = arguments!!.getString("id")
        title = arguments!!.getString("title")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_get_buy_lottery_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // attachView is called again after onCreate's call because onDestroyView detaches the
        // presenter, and a recreated view must receive results again.
        presenter?.attachView(this)
        presenter?.createPreorderQrcode(orderId)
    }

    override fun onDestroyView() {
        // Detaching before super stops results from arriving after the view is gone.
        presenter?.detachView()
        super.onDestroyView()

    }

    override fun handleMessage(what: Int, data: Any?, thisObject: Any?) {
        // Failures are passed to the base class only; this fragment changes no UI for them.
        super.onError(what, data, thisObject)
    }

    override fun handleError(what: Int, data: Any?, thisObject: Any?) {
        // 96: pre-order QR code result
        if (96 == what) {
            if (data == null) {
                CommonUtils.showToast("获取二维码失败，请稍后再试！", context)
            } else {
                // The response's "data" object supplies "uuid" and a "image" string that the
                // presenter decodes into a bitmap. An empty or undecodable image gives a null
                // bitmap and a failure toast.
                val get = (data as JSONObject).optJSONObject("data")
                uuid = get.optString("uuid", "")
                codeBitmap = if (presenter != null) presenter?.decodeBitmap(get.optString("image", "")) else null
                if (codeBitmap == null) {
                    CommonUtils.showToast("获取二维码失败，请稍后再试！", context)
                } else {
                    val codeImage = getView()!!.findViewById(R.id.codeImage) as ImageView
                    codeImage.setImageBitmap(codeBitmap)
                }
            }
        }
    }

}
