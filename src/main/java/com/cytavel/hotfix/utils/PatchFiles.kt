@file:JvmName("PatchFiles")

package com.cytavel.hotfix.utils

import android.content.Context
import java.io.File

/** Directory of the hotfix's own files, in the app's private storage. */
fun getHotfixDir(context: Context): File =
    File(context.filesDir, "hotfix").apply { if (!exists()) mkdirs() }

/** A named file of the hotfix, e.g. the stored auth exception. */
fun getFile(context: Context, name: String): File = File(getHotfixDir(context), name)

/** The downloaded patch, once its MD5 has been checked. */
fun getPatchFile(context: Context): File = getFile(context, "patch.apk")

/** The patch already on the device from an earlier download. */
fun getLocalPatchFile(context: Context): File = getPatchFile(context)

/** Where a download goes until its MD5 has been checked. */
fun getTempPatchFile(context: Context): File = getFile(context, "patch.apk.tmp")
