package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The banner strip's layout: its pages in one row, read back by the first visible position. */
class CoolBannerLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
