/*
 * Shows a remote image in a full-width popup and reports taps on its close, qq and wechat layouts
 * to one listener. Each report carries the tapped view, the image bytes loaded so far and the GIF
 * flag. The constructor inflates the layout, sets up the popup and then wires the three click
 * handlers. loadImage resets the stored bytes and starts a Glide load whose callback fills them in
 * later. onClick reads whatever bytes are present at that moment. It does nothing until
 * setListener has been called.
 */
package com.pelmebex.kotlin.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelmebex.core.R

import java.io.ByteArrayOutputStream

class GifPopupWindow(private val context: Context) : PopupWindow(context), View.OnClickListener {
    private var imageView: ImageView? = null
    private var closeLayout: LinearLayout? = null
    private var qqLayout: LinearLayout? = null
    private var wechatLayout: LinearLayout? = null
    private var contentView: View? = null
    private var listener: ImageSelectionListener? = null
    /**
     * Null until a Glide callback for the current loadImage call succeeds. It is reset to null at
     * the start of every load.
     */
    private var imageBytes: ByteArray? = null
    /**
     * Null, true or false as last passed to loadImage. Null means no load was started.
     */
    private var isGif: Boolean? = null


    /**
     * Order matters: initViews must fill contentView and the layouts before initPopup uses
     * contentView and before the non-null assertions below.
     */
    init {
        initViews(context)
        initPopup()
        closeLayout!!.setOnClickListener(this)
        qqLayout!!.setOnClickListener(this)
        wechatLayout!!.setOnClickListener(this)
    }

    /**
     * All three layouts share this handler, so the listener tells them apart by the view's id. The
     * popup does not dismiss itself here, not even for the close button.
     */
    override fun onClick(v: View) {
        listener?.onImageChosen(v, imageBytes, isGif)
    }

    private fun initViews(context: Context) {
        // Inflated with a null parent, so the popup's own width and height below set the size.
        contentView = LayoutInflater.from(context).inflate(R.layout.custom_popup_window, null)
        closeLayout = contentView!!.findViewById(R.id.closeBtn)
        qqLayout = contentView!!.findViewById(R.id.qq)
        imageView = contentView!!.findViewById(R.id.imageView)
        wechatLayout = contentView!!.findViewById(R.id.wechat)
    }

    private fun initPopup() {
        setContentView(contentView)
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Non-focusable, so the popup does not take key input or soft-keyboard focus from the
        // window behind it.
        this.isFocusable = false
        this.animationStyle = R.style.mypopwindow_anim_style
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setListener(listener: ImageSelectionListener) {
        this.listener = listener
    }

    fun clearImage() {
        val bytes = imageBytes
    }

    interface ImageSelectionListener {
        fun onImageChosen(view: View, bytes: ByteArray?, isGif: Boolean?)
    }

    /**
     * isGif is stored and the previous image's bytes are cleared before loading, so a click before
     * the load ends reports null bytes. A null isGif loads nothing.
     */
    fun loadImage(url: String?, isGif: Boolean?) {
        this.isGif = isGif
        imageBytes = null
        if (isGif == true) {
            // SOURCE keeps the downloaded original on disk, so a repeat load of the same url
            // reuses it.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(object : RequestListener<String, GlideDrawable> {
                override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>, isFirstResource: Boolean, isFromMemoryCache: Boolean): Boolean {
                    // Bytes are stored only for a GifDrawable resource; any other resource
                    // leaves imageBytes unchanged.
                    if (resource is com.bumptech.glide.load.resource.gif.GifDrawable) {
                        // getData returns the GIF's encoded source data, so the listener receives
                        // the animated file rather than a single frame.
                        val data = resource.getData()
                        imageBytes = data
                    }
                    // Returning false lets Glide go on to place the drawable into imageView.
                    return false
                }

                // A failed load leaves imageBytes null, so later clicks send no bytes.
                override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }
            }).into(imageView)
        } else if (isGif == false) {
            // asBitmap decodes to a still Bitmap, so the bytes reported later are a fresh
            // encoding, not the downloaded file.
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(object : RequestListener<String, Bitmap> {
                override fun onResourceReady(resource: Bitmap?, model: String?, target: Target<Bitmap>?, isFirstResource: Boolean, isFromMemoryCache: Boolean): Boolean {
                    val bos = ByteArrayOutputStream()
                    var format: Bitmap.CompressFormat
                    format = Bitmap.CompressFormat.JPEG
                    // JPEG at quality 100. If resource is null, nothing is written, and imageBytes
                    // becomes an empty array rather than null.
                    resource?.compress(format, 100, bos)
                    val data = bos.toByteArray()
                    imageBytes = data
                    bos.close()
                    return false
                }

                // A failed load leaves imageBytes null, and Glide's default error handling still
                // runs.
                override fun onException(e: Exception?, model: String?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    return false
                }
            }).into(imageView)
        }
    }
}
