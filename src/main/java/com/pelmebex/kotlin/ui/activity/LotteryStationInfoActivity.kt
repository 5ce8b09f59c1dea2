/*
 * Shows a station's name, phone, address and QR code, and lets the user edit each one through
 * screens started for a result. The four strings arrive as intent extras and are kept in one
 * KeyInfo, which both the views and the click handlers read. onActivityResult writes returned
 * values back into that KeyInfo and its text views. When no QR code is set, the flow runs from a
 * source dialog to the camera or gallery, then to IMGEditActivity (request 1), then to
 * LotteryStationEnsureQR (request 32). When a QR code already exists, that last screen opens
 * directly with the stored address.
 */
package com.pelmebex.kotlin.ui.activity

import android.Manifest.permission
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.pelmebex.common.fragment.ChangeStationAddressFragment
import com.pelmebex.common.fragment.ChangeStationNameFragment
import com.pelmebex.common.fragment.ChangeStationPhoneFragment
import com.pelmebex.common.widget.imagepicker.ImagePicker
import com.pelmebex.common.widget.imagepicker.bean.ImageItem
import com.pelmebex.common.widget.imagepicker.ui.ImageGridActivity
import com.pelmebex.core.R
import com.pelmebex.core.base.ActivityBase
import com.pelmebex.core.util.CommonUtils
import com.pelmebex.core.util.StorageUtils
import com.pelmebex.kotlin.model.entity.KeyInfo

import kotlinx.android.synthetic.main.lottery_station_info_activity.*

import mango.common.navigation.FragmentSpec
import mango.common.navigation.MultiTabActivity

import me.kareluo.imaging.IMGEditActivity

import java.io.Serializable

class LotteryStationInfoActivity : ActivityBase() {
    /**
     * Created on first use and reused, so repeated taps rebind the same dialog instead of stacking
     * new ones.
     */
    private var dialog: Dialog? = null
    /**
     * MediaStore row created before the camera starts; it is kept for the editor on success and
     * deleted on cancel.
     */
    private var cameraUri: Uri? = null
    /**
     * first holds the name, second the phone, third the address and fourth the QR code value, both
     * in initViews and in onActivityResult.
     */
    private val stationInfo: KeyInfo = KeyInfo()

    private fun initViews() {
        setTitleVisible()
        setTitleText("店铺信息")

        stationInfo.first = intent.getStringExtra("name")
        stationInfo.second = intent.getStringExtra("phone")
        stationInfo.third = intent.getStringExtra("address")
        stationInfo.fourth = intent.getStringExtra("qrcode")

        // Text and dark colour are applied only to non-empty values, so a missing field keeps the
        // layout's default text and colour.
        if (!TextUtils.isEmpty(stationInfo.first)) {
            nameTextView.text = stationInfo.first
            nameTextView.setTextColor(resources.getColor(R.color.color_222222))
        }

        if (!TextUtils.isEmpty(stationInfo.second)) {
            phoneTextView.text = stationInfo.second
            phoneTextView.setTextColor(resources.getColor(R.color.color_222222))
        }

        if (!TextUtils.isEmpty(stationInfo.third)) {
            addressTextView.text = stationInfo.third
            addressTextView.setTextColor(resources.getColor(R.color.color_222222))
        }

        // Only visibility changes here: the placeholder text is hidden and the image area is
        // shown.
        if (!TextUtils.isEmpty(stationInfo.fourth)) {
            qrcodeTextView.visibility = View.GONE
            view.visibility = View.VISIBLE
            qrcodeImageView.visibility = View.VISIBLE
        }

        nameLayout.setOnClickListener {
            // Each field screen uses its own request code (2001, 2002, 2003), and onActivityResult
            // expects the same number back as the result code. A null field is sent as an empty
            // string.
            MultiTabActivity.startSpecForResult(this, 2001,
                    FragmentSpec(ChangeStationNameFragment::class.java).putStringArg("nickname", stationInfo.first ?: "")
            )
        }

        phoneLayout.setOnClickListener {
            MultiTabActivity.startSpecForResult(this, 2002,
                    FragmentSpec(ChangeStationPhoneFragment::class.java).putStringArg("phone", stationInfo.second ?: "")
            )
        }

        addressLayout.setOnClickListener {
            ChangeStationAddressFragment.startForResult(this, 2003, Bundle().apply {
                putString("desc", stationInfo.third ?: "")
            })
        }

        qrcodeLayout.setOnClickListener {
            // With no QR code yet, the user picks an image source; otherwise the existing value
            // goes to the confirm screen as remoteAddress.
            if (TextUtils.isEmpty(stationInfo.fourth)) {
                showImageSourceDialog()
            } else {
                val intent = Intent(this, LotteryStationEnsureQR::class.java)
                intent.putExtra("remoteAddress", stationInfo.fourth)
                startActivityForResult(intent, 32)
            }
        }
    }

    /**
     * 拍照
     */
    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Inserting an empty image row gives the camera a target URI to write the photo into. The
        // same URI is later opened in the editor or deleted.
        cameraUri = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        startActivityForResult(intent, 102)
    }

    /**
     * 打开图库
     */
    private fun openImagePicker() {
        try {
            if (StorageUtils.isExternalStorageReadable()) {
                // ImagePicker is a shared instance, so camera and crop are switched off each time,
                // before launching, to avoid settings left by other screens.
                val imagePicker = ImagePicker.getInstance()
                //显示相机
                imagePicker.isShowCamera = false
                //裁剪
                imagePicker.setCropEnabled(false)
                val intent = Intent(this, ImageGridActivity::class.java)
                //选择1张图片
                intent.putExtra("max_photo_number", 1)
                startActivityForResult(intent, 101)
            } else {
                CommonUtils.showToast(getString(R.string.open_external_storage_permission), this)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 展示 选择图片来源的Dialog
     */
    private fun showImageSourceDialog() {

        // The dialog is built lazily and reused; the isShowing check stops a second tap from
        // rebinding a visible dialog.
        if (dialog == null) {
            dialog = Dialog(this, R.style.common_dialog)
        }
        if (dialog!!.isShowing) {
            return
        }
        // Content and listeners are set again on every show, which replaces the handlers from the
        // previous show.
        dialog!!.setContentView(R.layout.dialog_camera_publish)
        //取消按钮显示
        dialog!!.findViewById<View>(R.id.cancel_line)?.visibility = View.VISIBLE
        dialog!!.findViewById<TextView>(R.id.tv_cancel)?.visibility = View.VISIBLE

        dialog!!.findViewById<TextView>(R.id.tv_camera)?.text = "拍照上传"
        dialog!!.findViewById<TextView>(R.id.tv_photo)?.text = "从相册中选择"

        dialog!!.findViewById<View>(R.id.tv_camera)?.setOnClickListener {

            // Permission is checked here and again inside checkCameraAndTakePhoto; the dialog
            // closes only when the camera path is taken.
            if (CommonUtils.hasPermission(this@LotteryStationInfoActivity,
                            permission.CAMERA)) {
                checkCameraAndTakePhoto()
                dialog?.dismiss()
            } else {
                Toast.makeText(this@LotteryStationInfoActivity, getString(R.string.open_camera_permission), Toast.LENGTH_SHORT).show()
            }
        }

        dialog!!.findViewById<View>(R.id.tv_photo)?.setOnClickListener {
            openImagePicker()
            dialog?.dismiss()
        }

        dialog!!.findViewById<View>(R.id.tv_cancel)?.setOnClickListener { dialog?.dismiss() }
        dialog!!.show()
    }


    /**
     * 检查权限并拍照。调用相机前先检查权限。
     */
    private fun checkCameraAndTakePhoto() {

        // Any exception while checking storage or starting the camera is reported as a
        // camera-permission problem.
        if (CommonUtils.hasCameraPermission(this)) {
            // 检测当前是否可写入
            try {
                if (StorageUtils.isExternalStorageAvailable()) {
                    launchCamera()
                } else {
                    Toast.makeText(this, getString(R.string.ensure_had_sd_card), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.ensure_open_camera_permission), Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        } else {
            Toast.makeText(this, getString(R.string.ensure_open_camera_permission), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Image results are routed by request code: picker (101), camera (102) and editor (1).
        when (requestCode) {
            // Example: the picker returns result code 1004 with a list whose first ImageItem has a
            // path; that path, with a null URI, opens the editor.
            101 -> if (1004 == resultCode) {
                openImageEditor(null, getFirstImagePath(data?.getSerializableExtra("extra_result_items")))
            }
            // If the capture is cancelled, the placeholder row is deleted and the URI cleared, so
            // no empty image entry remains.
            102 -> if (cameraUri != null) {
                if (resultCode == Activity.RESULT_OK) {
                    openImageEditor(cameraUri, null)
                } else {
                    contentResolver.delete(cameraUri!!, null, null)
                    cameraUri = null
                }
            }
            // The editor returns the edited image as a "uri" extra, which goes to the confirm
            // screen as localUri under request 32.
            1 -> if (resultCode == Activity.RESULT_OK) {
                val uri = data!!.getParcelableExtra<Uri>("uri")
                if (null != uri) {
                    val intent = Intent(this, LotteryStationEnsureQR::class.java)
                    intent.putExtra("localUri", uri)
                    startActivityForResult(intent, 32)
                }
            }
        }

        // Field edits are accepted only when the result code equals the request code, and the
        // returned string replaces both model and view.
        if (requestCode == 2001 && resultCode == 2001) {
            stationInfo.first = data!!.getStringExtra("name")
            nameTextView.text = stationInfo.first
        } else if (requestCode == 2002 && resultCode == 2002) {
            stationInfo.second = data!!.getStringExtra("phone")
            phoneTextView.text = stationInfo.second
        } else if (requestCode == 2003 && resultCode == 2003) {
            stationInfo.third = data!!.getStringExtra("address")
            addressTextView.text = stationInfo.third
        } else if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            stationInfo.fourth = data!!.getStringExtra("qrcode")
            qrcodeTextView.visibility = View.GONE
            view.visibility = View.VISIBLE
            qrcodeImageView.visibility = View.VISIBLE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lottery_station_info_activity)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a still-visible dialog keeps it from outliving the activity's window.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Returns null when the extra is not an ArrayList, is empty, or starts with something other
     * than an ImageItem. Otherwise it returns the path of element 0 and ignores any further
     * elements.
     */
    private fun getFirstImagePath(serializable: Serializable?): String? {
        var imagePath: String? = null
        if (serializable is ArrayList<*> && serializable.isNotEmpty()) {
            val selectImageList = serializable
            if (selectImageList[0] is ImageItem) {
                val firstSelectImageItem = selectImageList[0] as ImageItem
                imagePath = firstSelectImageItem.path
            }
        }
        return imagePath
    }

    /**
     * 跳转至照片展示页面
     */
    private fun openImageEditor(uri: Uri?, path: String?) {

        // Nothing is launched when neither a source URI nor a path is available.
        if (null == uri && null == path) {
            return
        }
        val photoEditIntent = Intent(this, IMGEditActivity::class.java)
        photoEditIntent.putExtra("can_zoom_clip_view", false)
        // A camera URI takes precedence over a path; the caller supplies only one, and clip zoom
        // is turned off.
        if (null != uri) {
            photoEditIntent.putExtra("IMAGE_URI", uri)
        } else if (null != path) {
            photoEditIntent.putExtra("IMAGE_PATH", path)
        }
        startActivityForResult(photoEditIntent, 1)
    }

    companion object {
    }
}
