/*
 * Gets the patch file a server PatchInfo describes onto disk and hands it to Tinker. downloadPatch
 * first checks the metadata, then lets tryApplyLocalPatch reuse an existing local file whose MD5
 * matches. Otherwise it downloads synchronously into a temp file, verifies the MD5, renames the
 * temp file to the patch file and then applies it. On both paths the patch info is saved to shared
 * preferences before TinkerInstaller is called, so the stored record describes the file being
 * applied. Progress and failures go to TrackComponent events and to the HotfixUUIDCore log.
 */
package com.cytavel.hotfix.server

import android.content.Context
import android.webkit.URLUtil
import com.cytavel.hotfix.core.HotfixUUIDCore
import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.track.DiTingTrackEvent
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.utils.HelloHotFixSpManager
import com.cytavel.hotfix.utils.SHAUtil
import com.cytavel.hotfix.utils.getLocalPatchFile
import com.cytavel.hotfix.utils.getPatchFile
import com.cytavel.hotfix.utils.getTempPatchFile
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog
import java.io.FileOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request

internal object HelloDownloadManager {

    private const val TAG = "Tinker.HelloDownloadManager"

    /**
     * The HTTP client is built only when the first download is attempted.
     */
    private val okHttpClientLazy: Lazy<OkHttpClient> = lazy { buildOkHttpClient() }
    private val okHttpClient: OkHttpClient by okHttpClientLazy

    /**
     * Returns true only when it has already handed the local file to Tinker, which tells the
     * caller to skip downloading.
     */
    private fun tryApplyLocalPatch(context: Context, serverPatchInfo: PatchInfo): Boolean {
        //判断策略1: 如果本地补丁文件存在且MD5匹配, 则无需下载直接应用补丁
        val localPatchFile = getLocalPatchFile(
            context
        )
        // The MD5 comparison ignores case, so "AB12" matches "ab12". A missing file short-circuits
        // before any hashing is done.
        val isLocalPatchValid = localPatchFile.exists() &&
                SHAUtil.getFileMD5(localPatchFile.absolutePath).equals(serverPatchInfo.patchMD5, true)
        if (isLocalPatchValid) {
            HelloHotFixSpManager.savePatchInfo(
                context,
                serverPatchInfo
            )
            TinkerLog.i(
                TAG,
                "有效补丁已存在无需下载，马上进行Tinker应用"
            )
            TinkerInstaller.onReceiveUpgradePatch(
                context,
                localPatchFile.absolutePath
            )
        }
        return isLocalPatchValid
    }

    /**
     * Sync下载补丁文件并应用
     */
    fun downloadPatch(context: Context, patchInfo: PatchInfo) {
        TinkerLog.i("tinker", "syncDownloadPatch, url = ${patchInfo.downloadUrl}")
        // Skips the download when there is no MD5 to verify against or the URL is neither http nor
        // https; no event is tracked in that case.
        if (patchInfo.patchMD5.isNullOrEmpty()
            || (!URLUtil.isHttpUrl(patchInfo.downloadUrl)
                    && !URLUtil.isHttpsUrl(patchInfo.downloadUrl))
        ) {
            return
        }
        //判断策略1: 如果本地补丁文件存在且MD5匹配, 则无需下载直接应用补丁
        val isLocalPatchValid = tryApplyLocalPatch(
            context,
            patchInfo
        )
        if (isLocalPatchValid) {
            return
        }

        //补丁文件不存在, 或者MD5不匹配, 则启动下载

        val localPatchInfo = HelloHotFixSpManager.getPatchInfo(context)

        // The start event carries the new release id together with the release id from the last
        // saved patch info.
        TrackComponent.track(
            DiTingTrackEvent(
                patchInfo.releaseId,
                "patch_download_start",
                localPatchInfo.releaseId
            )
        )
        HotfixUUIDCore.appendLog(
            context,
            "start download;\n"
        )

        // 启动下载
        val request = Request.Builder()
            .url(patchInfo.downloadUrl!!)
            .get()
            .build()
        // Blocks until the server responds, and transport exceptions from execute() propagate to
        // the caller.
        val response = okHttpClient.newCall(request).execute()
        if (response.isSuccessful) {
            TinkerLog.i("tinker", "syncDownloadPatch, success")
            //将补丁文件先下载到一个临时文件
            val tempFile = getTempPatchFile(context)
            // When the body is null nothing is written to the temp file, and the MD5 check below
            // decides what happens next.
            response.body()?.byteStream()?.use { inputStream ->
                FileOutputStream(tempFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                    outputStream.flush()
                }
            }
            // The body stream is already closed by use; this also closes the response itself.
            response.close()
            //临时文件下载完毕, 进行MD5校验
            if (SHAUtil.getFileMD5(tempFile.absolutePath).equals(patchInfo.patchMD5, true)) {
                TrackComponent.track(
                    DiTingTrackEvent(
                        patchInfo.releaseId,
                        "patch_download_success",
                        localPatchInfo.releaseId
                    )
                )
                val patchFile = getPatchFile(context)
                //补丁文件MD5校验通过, 将临时文件重命名
                val isSuccess = tempFile.renameTo(patchFile)
                if (isSuccess) {
                    //文件重命名成功, 马上进行补丁应用
                    HelloHotFixSpManager.savePatchInfo(
                        context,
                        patchInfo
                    )
                    TinkerLog.i(
                        TAG,
                        "补丁下载完成, 马上进行Tinker应用"
                    )
                    HotfixUUIDCore.appendLog(
                        context,
                        "download success;\n"
                    )
                    // Runs only after the verified file is in place and its info is saved.
                    TinkerInstaller.onReceiveUpgradePatch(
                        context,
                        patchFile.absolutePath
                    )
                } else {
                    //文件重命名失败, 删除临时文件
                    if (tempFile.exists()) {
                        // Deletes the verified temp file so it does not remain after the failed
                        // rename.
                        tempFile.delete()
                    }
                    TinkerLog.w(
                        TAG,
                        "补丁临时文件重命名失败"
                    )
                    HotfixUUIDCore.appendLog(
                        context,
                        "rename failed;\n"
                    )
                }
            } else {
                //补丁文件MD5校验不通过, 删除临时文件
                if (tempFile.exists()) {
                    // Deletes the corrupt download so the next attempt starts from an empty temp
                    // file.
                    tempFile.delete()
                }
                TinkerLog.w(
                    TAG,
                    "当前下载的补丁文件md5校验不通过"
                )
                HotfixUUIDCore.appendLog(
                    context,
                    "md5 error;\n"
                )
            }
        } else {
            TinkerLog.w(
                TAG,
                "补丁文件Http下载异常, request = $request\nresponse = $response"
            )
            // Closes the unsuccessful response, since its body is never read on this path.
            response.close()
            HotfixUUIDCore.appendLog(
                context,
                "download fail;\n"
            )
        }
    }

}
