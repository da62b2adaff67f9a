/*
 * Publishes a post of text plus local files as one multipart request through
 * HttpCall.addCircleContent and reports the outcome through a callback. Each path becomes a part
 * named files, carrying its URL-encoded file name. When the first path has a video extension, the
 * width and height of its thumbnail are added to the text fields. The two private helpers read a
 * video's size with MediaMetadataRetriever.
 */
package com.welmedor.app.activity.community

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import com.welmedor.app.http.HttpCall
import com.welmedor.app.util.FileUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import com.welmedor.app.util.XUtils

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object PublishNoteHelper {

    /**
     * The callback gets the server's Boolean. The success toast shows on completion only when that
     * value is true. Errors are printed and reported to the callback as false.
     */
    fun addCircleContent(mContext: Context, content: String, resourceImgs: MutableList<String>, callback: (Boolean) -> Unit) {
        // With no HttpCall instance nothing is sent and the callback is never called.
        val instance = HttpCall.getInstance(mContext) ?: return
        val subscriber = object : Observer<Boolean> {
            // onComplete gets no value, so this keeps the one from onNext to decide on the toast.
            private var published = false

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                callback.invoke(false)
            }

            override fun onComplete() {

                //发布成功
                if (published) {
                    XUtils.showSuccessToast("发布成功")
                }
            }

            override fun onNext(result: Boolean) {
                published = result
                callback.invoke(result)
            }

        }
        val list = arrayListOf<MultipartBody.Part>()
        // Text fields of the request. The thumbnail sizes, when present, are added under two more
        // keys.
        val map = hashMapOf("textContent" to content)
        for (i in resourceImgs.indices) {
            val file = File(resourceImgs[i])
            val body = RequestBody.create(MediaType.parse("image/*"), file)
            //首个文件为视频时附带缩略图的宽高
            if (resourceImgs.isNotEmpty()) {
                // Only the first path is tested, and the test is case-sensitive: a.mp4 adds the
                // sizes, but a.MP4 does not.
                if (resourceImgs[0].endsWith(".mp4") || resourceImgs[0].endsWith(".m4v") || resourceImgs[0].endsWith(".wmv")) {
                    val videoThumb: Bitmap? = FileUtil.getVideoThumb(resourceImgs[0])
                    // Sizes are sent as text. For example, a 720 by 1280 thumbnail gives
                    // videoThumbnailHigh 1280 and videoThumbnailWidth 720.
                    map["videoThumbnailHigh"] = videoThumb?.height.toString()
                    val height = videoThumb?.height.toString()
                    val width = videoThumb?.width.toString()
                    map["videoThumbnailWidth"] = videoThumb?.width.toString()
                }
            }
            try {
                // The file name is URL-encoded, so a b.jpg goes out as a+b.jpg.
                val part = MultipartBody.Part.createFormData("files", URLEncoder.encode(file.name, "UTF-8"), body)
                list.add(part)
            } catch (e1: UnsupportedEncodingException) {
                // A file whose name fails to encode is left out, and the rest are still sent.
                e1.printStackTrace()
            }
        }
        // The map and all parts go out in one call. subscriber then gets onNext with the server's
        // result followed by onComplete, or gets onError.
        instance.addCircleContent(map, list, subscriber)
    }

    /**
     * 获取视频的宽
     */
    private fun getMediaWidth(path: String): String {
        // Returns the raw width metadata as text, with no swap for rotation. A clip stored as
        // 1920x1080 with rotation 90 still gives 1920.
        val retr = MediaMetadataRetriever()
        retr.setDataSource(path)
        //获得视频的宽与高
        val width1 = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val height1 = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        val rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        // Long.valueOf throws if the file has no duration entry, so no width is returned for such
        // a file.
        val duration1 = java.lang.Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).toLong()

        return width1.toString()
    }

    /**
     * 获取视频的高
     */
    private fun getMediaHeight(path: String): String {
        // Returns the raw height metadata as text, with no swap for rotation. A clip stored as
        // 1920x1080 with rotation 90 still gives 1080.
        val retr = MediaMetadataRetriever()
        retr.setDataSource(path)
        //获得视频的宽与高
        val width1 = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val height1 = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        val rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        val duration1 = java.lang.Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).toLong()

        return height1.toString()
    }
}
