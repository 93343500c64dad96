/*
 * File and bitmap helpers: media duration through MediaPlayer, center cropping of encoded image
 * bytes, directory and file creation, and JPEG saving. The functions are independent of each other
 * and share no state.
 */
package com.cytavel.middle.securitycenter.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer

import com.cytavel.publicbundle.logger.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 获得媒体文件的时长
 * @param filePath 媒体文件的路径
 * @return 媒体文件的时长（毫秒），失败返回0
 */
fun getMediaDuration(filePath: String): Int {
    if (!File(filePath).exists()) {
        //+++文件不存在
        return 0
    }
    // The player is released on both the success path and the failure path, so a duration of 0
    // stands for a missing file and for unreadable media alike.
    val player = MediaPlayer()
    try {
        player.setDataSource(filePath)
        player.prepare()
        val duration = player.duration
        player.release()
        return duration
    } catch (ignored: Exception) {
        //+++读取音频信息错误
        player.release()
        return 0
    }
}

fun cropBitmapCenter(data: ByteArray, targetWidth: Int, targetHeight: Int): Bitmap? {
    // Bytes that cannot be decoded give null, and that null is returned unchanged.
    var resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

    if (resultBitmap != null) {
        val width = resultBitmap.width
        val height = resultBitmap.height

        if (targetWidth == 0 || targetHeight == 0) {
            //+++target 为0，不做裁切
            return resultBitmap
        }

        if (targetWidth >= width && targetHeight >= height) {
            //+++不用裁切
            return resultBitmap
        }
        //1.计算各个参数 startX，startY，width,height
        var startX = (width - targetWidth) / 2
        var startY = (height - targetHeight) / 2
        var cropWidth = targetWidth
        var cropHeight = targetHeight

        // When the target is larger than the image on one axis, the start on that axis is
        // negative, so that axis starts at 0 and keeps its full size. Example: an 800x600 image
        // with a 400x800 target gives startX 200 and startY -100, so the crop is 400x600 taken
        // from (200,0).
        if (startX < 0) {
            startX = 0
            cropWidth = width
        }

        if (startY < 0) {
            startY = 0
            cropHeight = height
        }

        //生成
        resultBitmap = Bitmap.createBitmap(resultBitmap, startX, startY, cropWidth, cropHeight)
    }
    return resultBitmap
}
/**
 * 检查给定baseDir文件夹下，是否有name的子文件夹，不存在则创建
 * @Params baseDir: 父文件夹
 * @Params name：子文件夹的名字
 * @Return 存在或创建成功并且是文件夹则返回，创建失败或者不是目录则返回null
 */
fun getOrCreateDir(baseDir:File,name:String):File?{
    val createFile = File(baseDir,name)
    // An existing path that is not a directory yields null. mkdir creates only one level, so a
    // missing baseDir also yields null.
    if (createFile.exists()){
        createFile?.run {
            return if (isDirectory) this else null
        }
    }else{
        val create = createFile.mkdir()
        return if (create) {
            createFile
        }else{
            null
        }
    }
    return null
}
/**
 * 保存bitmap并且用JPEG编码
 * @Params bitmap
 * @Params filePath 保存位置
 * @Return
 */
fun saveBitmapAsJpeg(bitmap: Bitmap,filePath:String){
    val file = File(filePath)
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
    } catch (e: IOException) {
        Logger.log("BitmapUtils", "IOException : " + e.message)

    } finally {
        // The close call sits in finally, so the stream is closed even after an IOException from
        // compress or flush.
        if(fos!=null) {
            fos.close()
        }
    }
}
/**
 * 在给定的目录下生成文件
 * @Params dir 目录：目录可以是不存在的文件夹
 * @Params name：目标文件的名字
 * @Return 生成的文件或者null
 */
fun createFileInDir(dir:File,name:String):File?{
    val file = File(dir,name)
    // Unlike getOrCreateDir, mkdirs creates any missing parents, and if that fails the result is
    // null. createNewFile returns false for a file that already exists, so an existing file also
    // gives null rather than the file.
    if (!dir.exists()) {
        if (dir.mkdirs()){
            return if (file.createNewFile()) file else null
        }
    }else{
        return if(file.createNewFile()) file else null
    }
    return null
}
