package com.cytavel.magiccube.model

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget

/**
 * One value of a rendered DSL card: what it sets ([type]) on which widgets ([view]), its current
 * value, and for m-if / m-for / custom nodes the model, placeholder and parent they are built in.
 * The card's data is kept as entries keyed by their dotted path; a list value holds one entry map
 * per item ([childrenList]), a map value its own entries ([childrenMap]) and the raw map.
 */
class ResourceData {
    var type: ResourceType? = null
    var resourceValue: String? = null
    var resourceValueMap: Map<*, *>? = null
    val view: ArrayList<IWidget> = ArrayList()
    val richText: ArrayList<RichTextModel> = ArrayList()
    var resourceMap: HashMap<String, ResourceData>? = null
    var childrenMap: HashMap<String, ResourceData>? = null
    var childrenList: ArrayList<HashMap<String, ResourceData>>? = null
    var viewModel: BaseViewModel? = null
    var placeholderView: View? = null
    var parentView: ContainerWidget? = null

    enum class ResourceType {
        BACKGROUND,
        BACKGROUNDIMAGE,
        BORDER_COLOR,
        BORDER_RADIUS,
        BORDER_STYLE,
        BORDER_WIDTH,
        BUSINFO,
        BUSINFO_ITEM,
        BUTTON_NAME,
        CID,
        CUSTOMER,
        EID,
        FONT_SIZE,
        FONT_WEIGHT,
        FOR_EACH,
        IMAGE,
        IMAGE_FIT,
        JUMPURL,
        LOTTIE,
        MAX_PROGRESS,
        MAX_ROWS,
        MIF,
        OPACITY,
        PID,
        PROGRESS,
        PROGRESS_COLOR,
        TEXT_COLOR,
        TEXT_CONTENT
    }
}
