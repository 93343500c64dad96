// Stand-in for Glide 4's com.bumptech.glide.load.Transformation (the app names Glide 4 as
// com.bumptech.glideMock): turns a decoded resource into another of the same type.
package com.bumptech.glideMock.load

import android.content.Context

interface Transformation<T> {
    fun transform(context: Context, resource: T, outWidth: Int, outHeight: Int): T
}
