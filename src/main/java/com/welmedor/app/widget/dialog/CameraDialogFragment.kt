/*
 * Shows a full-width dialog pinned to the bottom of the screen with camera, album and cancel
 * buttons. Camera and album pass the tap to an optional OnCameraClick listener and then dismiss,
 * while cancel only dismisses. Gravity, size and background are applied in onStart, after the
 * dialog window exists.
 */
package com.welmedor.app.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.welmedor.app.R

class CameraDialogFragment : DialogFragment() {

    companion object {

        @JvmStatic
        fun getInstance() = CameraDialogFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * A plain field that is not saved in arguments, so a fragment recreated by the system has no
     * listener and its buttons only dismiss.
     */
    private var mOnCameraClick: OnCameraClick? = null

    fun setOnCameraClick(listener: OnCameraClick) {
        mOnCameraClick = listener
    }

    override fun onStart() {
        super.onStart()
        // Both are asserted non-null, which holds only while the fragment is shown as a dialog.
        val window = dialog!!.window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params

        //设置window背景
        window.setBackgroundDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.bg_white
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title feature has to be requested before the content view is set, which happens
        // after onCreateView returns.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        dialog?.let {
            it.setCanceledOnTouchOutside(true)
        }
        return inflater.inflate(
            R.layout.dialog_camera_chose,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_df_camera_cancle).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_df_camera_camera).setOnClickListener {
            mOnCameraClick?.onCameraClick()
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_df_camera_album).setOnClickListener {
            mOnCameraClick?.onAlbumClick()
            dismiss()
        }
    }


    interface OnCameraClick {
        fun onCameraClick()
        fun onAlbumClick()
    }
}
