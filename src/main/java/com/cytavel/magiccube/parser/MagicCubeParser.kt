/*
 * Turns a JSON layout description into a tree of view models, builds widgets from those models,
 * and fills the widgets with data that may arrive later. parseLayout produces the models.
 * createWidget walks them, applying each literal attribute at once and registering each "${key}"
 * attribute in a shared ResourceData map together with the widgets waiting on it. render later
 * writes the delivered values through that map into those widgets. m-if and m-for nodes leave
 * hidden placeholder views in their parent, so conditional and repeated widgets can be inserted at
 * the right position when data is applied.
 */
package com.cytavel.magiccube.parser

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.view.get
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.magiccube.model.MagicUnit
import com.cytavel.magiccube.model.MagicValue
import com.cytavel.magiccube.model.ResourceData
import com.cytavel.magiccube.model.TypeName
import com.cytavel.magiccube.model.TypeNames
import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.CustomerWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.ImageWidget
import com.cytavel.magiccube.parser.widget.ProgressWidget
import com.cytavel.magiccube.parser.widget.TextWidget
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.magiccube.utils.ReportHelper
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.widget.BorderImageView
import com.cytavel.magiccube.widget.BorderProgressView
import com.cytavel.magiccube.widget.BorderTextView
import com.cytavel.magiccube.widget.CustomerViewContainer
import com.cytavel.magiccube.widget.IBorder
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import com.cytavel.ads.widget.SafeLottieAnimationView
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds process-wide state. The density values, click handlers, template registry and the two
 * tracking maps below are shared by every layout built through this object, so a setter called for
 * one page also affects every later build and every later click.
 */
object MagicCubeParser {

    /**
     * Multiplier applied to "px" sizes by toPixels and toMagicValue; it is set through setDensity
     * and must be set before any px value is converted.
     */
    private var density: Float? = null
    /**
     * Divisor used by applyInverseDensity; it has to be set through setInverseDensity before that
     * call.
     */
    private var inverseDensity: Float? = null
    /**
     * Kept only for setUnitRatio and getUnitRatio here, and starts at 0.
     */
    private var unitRatio: Float = 0f
    /**
     * Click handler for jump URLs; when it is non-null at bind time it takes precedence over
     * defaultJumpUrlHandler.
     */
    private var jumpUrlHandler: ((String) -> Unit)? = null
    /**
     * Fallback click handler, used only when jumpUrlHandler is null at the moment a click listener
     * is bound.
     */
    private var defaultJumpUrlHandler: ((String) -> Unit)? = null
    /**
     * Plain holder for the current page id, read and written only through its getter and setter
     * here.
     */
    private var currentPageId: String = ""

    /**
     * Marks an attribute as a data key: "${title}" is registered in the resource map under "title"
     * and filled when render applies that entry.
     */
    const val DATA_PREFIX = "\${"
    /**
     * Expression prefix: parseResource evaluates the text between it and the last '}' with
     * ExpressionEvaluator.evalBoolean. The build methods strip this same prefix from m-if strings
     * before storing the condition.
     */
    const val FB_PREFIX = "\$fb{"
    /**
     * Expression prefix whose body parseResource evaluates with ExpressionEvaluator.evalFloat; the
     * result is stored as text, so 2 becomes "2.0".
     */
    const val FF_PREFIX = "\$ff{"
    /**
     * Expression prefix evaluated with ExpressionEvaluator.evalString; it is also the only
     * expression form that parseResource2 handles for text fields.
     */
    const val FS_PREFIX = "\$fs{"
    /**
     * Expression prefix whose body parseResource evaluates with ExpressionEvaluator.evalInt and
     * stores as text.
     */
    const val FI_PREFIX = "\$fi{"

    /**
     * Custom widget templates by type name. buildCustomer looks a node's type up here, and a node
     * whose type has no entry produces no widget at all.
     */
    private var customTemplates: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate> =
        ConcurrentHashMap()

    // Conditional containers whose children have already been built.
    private val expandedContainers: MutableSet<ContainerWidget> =
        java.util.Collections.newSetFromMap(java.util.WeakHashMap<ContainerWidget, Boolean>())

    // Item widgets inserted by the last refreshForEach, keyed by the list placeholder.
    private val forEachItems = java.util.WeakHashMap<android.view.View, ArrayList<IWidget>>()

    /**
     * Regex that captures a whole "${...}" placeholder whose key is made of word characters and
     * dots, for example "${user.name}" as group 1.
     */
    const val PLACEHOLDER_PATTERN = "(\\$\\{[\\w\\.]+\\})"

    /**
     * Appended to a per-model key (the text after '@' in the model's toString()) to name the m-if
     * entry of that model in the resource map; "_cus" names custom widget entries the same way.
     */
    const val IF_SUFFIX = "_if"
    const val FOR_SUFFIX = "_for"
    const val CUSTOM_SUFFIX = "_cus"

    /**
     * 应用数据并刷新文本
     *
     * @param context Android Context
     * @param dataMap 数据映射表
     * @return 返回渲染状态码
     */
    fun render(context: Context, dataMap: HashMap<String, ResourceData>): Int {
        // Collects the widgets of text-type entries while the data is applied, then rebuilds each
        // widget's text once, after all its fields have been updated, so a text built from several
        // placeholders is drawn a single time. Span widgets redraw through processRichText, plain
        // text widgets are rebuilt with applyRichText. Any exception is printed and reported as
        // ResultCode.code1006; otherwise the result is success (0).
        return try {
            val textViews = HashSet<IWidget>()
            applyResources(context, dataMap, textViews)
            textViews.forEach {
                val widget = it as TextWidget
                // spanViewModel is set only by buildSpan, so it tells span widgets apart from
                // plain text widgets.
                if (widget.view.spanViewModel != null) {
                    widget.processRichText()
                } else {
                    applyRichText(context, widget)
                }
            }
            ResultCode.success
        } catch (exception: Exception) {
            exception.printStackTrace()
            ResultCode.code1006
        }
    }

    /**
     * 解析Layout JSONObject
     *
     * @param jsonOb
     * @return
     */
    fun parseLayout(jsonOb: JSONObject): LayoutViewModel? {
        // Fails soft: a missing "type", a malformed child, or a root whose model is not a
        // LayoutViewModel (for example a root "text" node) is printed and yields null.
        return try {
            (parseObject(jsonOb) as LayoutViewModel)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    /**
     * 根据 layout 创建 ContainerWidget，并自动构建子 Widget 树
     *
     * @param context Android Context
     * @param layout 解析后的布局模型
     * @param dataMap 数据映射表
     * @return 构建好子结构的 ContainerWidget
     */
    fun createWidget(context: Context, layout: LayoutViewModel, dataMap: HashMap<String, ResourceData>): ContainerWidget? {
        // The returned widget is not root: buildLayout creates a new container, attaches it to
        // root and returns it, while root carries only the engine. The result is null when the top
        // layout has an m-if (its insertion waits for data) or when building throws. Placeholder
        // keys found while building are written into dataMap, and the same map has to be passed to
        // render for those widgets to receive values.
        return try {
            val root = ContainerWidget(context)
            // 设置布局引擎
            root.useEngine(Engine.fromName(layout.engine))
            // hasForEach is false at the top, so m-if and m-for nodes register entries in dataMap
            // instead of being evaluated now.
            buildLayout(context, layout, dataMap, root, false)
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    /**
     * 解析Layout JSONObject，这个方法主要用来解析正常的布局数据
     *
     * @param jsonOb
     * @return
     */
    private fun parseObject(jsonOb: JSONObject): BaseViewModel? {
        // A missing "type" makes this cast throw, which parseLayout catches. Type names not listed
        // below fall through to CustomerParser, so any custom widget type is parsed as a customer
        // node.
        val schemaType = jsonOb["type"] as String
        var baseViewModel: BaseViewModel? = null
        when (schemaType) {
            "container", "counting", "item", "list" -> {
                // The four container types are parsed from the node itself and get their children
                // parsed recursively, in array order.
                baseViewModel = LayoutParser.parseLayout(jsonOb)
                if (jsonOb.containsKey("children")) {
                    // 子对象是数组,遍历解析
                    val jsonArray = jsonOb.getJSONArray("children")
                    baseViewModel.childList = ArrayList()
                    for (item in jsonArray) {
                        // A child whose parse returns null is dropped; the remaining children keep
                        // their relative order.
                        val childModel = parseObject(item as JSONObject)
                        if (childModel != null) {
                            baseViewModel.childList?.add(childModel)
                        }
                    }
                }
            }

            "line" -> baseViewModel = LineParser.parseLine(jsonOb)
            "span" -> baseViewModel = SpanParser.parseSpan(jsonOb)
            "text" -> baseViewModel = TextParser.parseText(jsonOb)
            "img" -> baseViewModel = ImageModelParser.parseImage(jsonOb)
            "DatePicker" -> baseViewModel = DatePickerParser.parseDatePicker(jsonOb)
            "TextInput" -> baseViewModel = EditTextParser.parseEditText(jsonOb)
            "SafeBottom" -> baseViewModel = SafeBottomParser.parseSafeBottom(jsonOb)
            "QRCode" -> baseViewModel = QRCodeParser.parseQRCode(jsonOb)
            "lottie" -> baseViewModel = LottieParser.parseLottie(jsonOb)
            "progress" -> baseViewModel = ProgressParser.parseProgress(jsonOb)
            else -> baseViewModel = CustomerParser.parseCustomer(jsonOb)
        }

        // The common keys below are copied onto whichever model was built; each one is skipped
        // when the model is null.
        if (jsonOb.containsKey("type") && baseViewModel != null) {
            baseViewModel.type = jsonOb.getString("type")
        }

        if (jsonOb.containsKey("layout") && baseViewModel != null) {
            // The "layout" object becomes the model's layout field, which bindBase later hands to
            // the widget's own applyLayout.
            baseViewModel.layout = LayoutParser.parseLayout(jsonOb.getJSONObject("layout"))
        }

        if (jsonOb.containsKey("style") && baseViewModel != null) {
            baseViewModel.style = StyleParser.parseStyle(jsonOb.getJSONObject("style"))
        }

        if (jsonOb.containsKey("action") && baseViewModel != null) {
            baseViewModel.action = ActionParser.parseAction(jsonOb.getJSONObject("action"))
        }

        if (jsonOb.containsKey("active-style") && baseViewModel != null) {
            baseViewModel.activeStyle = ActiveStyleParser.parseActiveStyle(jsonOb.getJSONObject("active-style"))
        }

        // m-for and m-if are kept as raw strings here; buildLayout and the build methods interpret
        // them when widgets are created.
        if (jsonOb.containsKey("m-for") && baseViewModel != null) {
            baseViewModel.mFor = jsonOb.getString("m-for")
        }

        if (jsonOb.containsKey("m-if") && baseViewModel != null) {
            baseViewModel.mIf = jsonOb.getString("m-if")
        }

        if (jsonOb.containsKey("logic") && baseViewModel != null) {
            baseViewModel.logic = jsonOb.getString("logic")
        }

        if (jsonOb.containsKey("node-id") && baseViewModel != null) {
            baseViewModel.nodeId = jsonOb.getString("node-id")
        }

        // Every non-null model leaves with a layout object, so the special-layout step below
        // always has one to write into.
        if (baseViewModel?.layout == null) {
            baseViewModel?.layout = LayoutViewModel()
        }

        // special-layout overrides only width and height, and only with non-null values; every
        // other layout field stays as parsed.
        if (jsonOb.containsKey("special-layout")) {
            val specialLayoutModel =
                SpecialLayoutParser.parseSpecialLayout(jsonOb.getJSONObject("special-layout"))
            if (specialLayoutModel.width != null) {
                baseViewModel?.layout?.width = specialLayoutModel.width
            }
            if (specialLayoutModel.height != null) {
                baseViewModel?.layout?.height = specialLayoutModel.height
            }
        }
        return baseViewModel
    }

    private fun parseResource(
        context: Context,
        resourceMap: HashMap<String, ResourceData>,
        resourceType: ResourceData.ResourceType,
        resourceValue: String?,
        innerView: IWidget,
    ): ResourceData {
        // Resolves one attribute value for one widget and returns the ResourceData describing it.
        // A "${key}" placeholder registers the widget in the shared map under key; an expression
        // prefix is evaluated now; any other text is a literal applied to the widget at once. A
        // null or empty value returns a fresh, untyped ResourceData that nothing else refers to.
        var resourceModel = ResourceData()
        if (StringUtils.isNotEmpty(resourceValue)) {
            // Placeholder case: the existing entry under the key is reused, so every widget bound
            // to the same key is updated together when data arrives. Two texts using "${price}"
            // both end up in the view list of the "price" entry. Nothing is applied here even if
            // the entry already holds a value; applyResources does that.
            if (resourceValue!!.startsWith(DATA_PREFIX)) {
                val resourceKey = resourceValue.extractPlaceholderKey()
                if (resourceMap.containsKey(resourceKey) && resourceMap[resourceKey] != null) {
                    resourceModel = resourceMap[resourceKey]!!
                }
                // Written back even when the entry existed, which also replaces a key that was
                // present with a null value by the new entry.
                resourceMap[resourceKey] = resourceModel
                resourceMap[resourceKey]?.view?.add(innerView)
                // Each binding sets the type, so the entry carries the type of the most recent
                // attribute bound to this key.
                resourceMap[resourceKey]?.type = resourceType
                return resourceModel
            } else {
                val fbPrefix = when {
                    resourceValue.startsWith(FB_PREFIX) -> FB_PREFIX
                    resourceValue.startsWith(FF_PREFIX) -> FF_PREFIX
                    resourceValue.startsWith(FS_PREFIX) -> FS_PREFIX
                    resourceValue.startsWith(FI_PREFIX) -> FI_PREFIX
                    else -> null
                }

                if (fbPrefix != null) {
                    // Strips the prefix and everything from the last '}': "$fs{a.b}" gives the
                    // expression "a.b", which is passed with the map to DataResolver.resolve and
                    // then to the evaluator.
                    val resourceKeyWithSuffix = resourceValue.replaceFirst(fbPrefix, "")
                    val lastIndex = resourceKeyWithSuffix.lastIndexOf("}")
                    val resourceKey = resourceKeyWithSuffix.substring(0, lastIndex)
                    // The result lives only on this fresh ResourceData, which is not put in the
                    // map, so the expression is computed once at build time and applyResources
                    // never sees it again.
                    resourceModel.type = resourceType
                    resourceModel.view.add(innerView)
                    // Evaluation runs only when the map has entries; a failure is printed and
                    // leaves resourceValue null.
                    if (resourceMap.size > 0) {
                        try {
                            resourceModel.resourceValue = when (fbPrefix) {
                                FB_PREFIX -> ExpressionEvaluator.evalBoolean(DataResolver.resolve(resourceKey, resourceMap)).toString()
                                FF_PREFIX -> ExpressionEvaluator.evalFloat(DataResolver.resolve(resourceKey, resourceMap)).toString()
                                FS_PREFIX -> ExpressionEvaluator.evalString(DataResolver.resolve(resourceKey, resourceMap))
                                else -> ExpressionEvaluator.evalInt(DataResolver.resolve(resourceKey, resourceMap)).toString()
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                        return resourceModel
                    }
                } else {
                    // Literal case: the value is applied at once to this one widget; the model is
                    // not stored in the map, so later data never changes it.
                    resourceModel.type = resourceType
                    resourceModel.view.add(innerView)
                    applyResource(context, resourceType, resourceValue, resourceModel.view, resourceModel, resourceMap)
                    return resourceModel
                }
                // Reached only for an expression with an empty map: the raw text, prefix included,
                // is kept as the value.
                resourceModel.resourceValue = resourceValue
            }
        }
        return resourceModel
    }

    private fun parseResource2(
        context: Context,
        richTextMap: HashMap<String, ResourceData>,
        resourceType: ResourceData.ResourceType,
        resourceValue: String?,
        model: RichTextModel,
        innerView: IWidget,
    ): Boolean {
        // Text-field counterpart of parseResource that also records which RichTextModel a value
        // belongs to. It returns false only for a "${key}" placeholder, meaning the segment cannot
        // be shown until data arrives; "$fs{...}" expressions and literals return true. buildText
        // and buildSpan chain these results to decide whether the text can be drawn at build time.
        var successful = true
        if (StringUtils.isNotEmpty(resourceValue)) {
            if (resourceValue!!.startsWith(DATA_PREFIX)) {
                val resourceKey = resourceValue.extractPlaceholderKey()
                // Entries are shared by key across widgets and segments; when data arrives,
                // applyResources writes the value into every model collected in the entry's
                // richText list.
                var resourceModel = richTextMap[resourceKey]
                if (!richTextMap.containsKey(resourceKey)) {
                    resourceModel = ResourceData()
                    richTextMap[resourceKey] = resourceModel
                }
                resourceModel?.view?.add(innerView)
                resourceModel?.type = resourceType
                resourceModel?.richText?.add(model)
                successful = false
            } else if (resourceValue.startsWith(FS_PREFIX)) {
                val resourceKeyWithSuffix = resourceValue.replaceFirst(FS_PREFIX, "")
                val lastIndex = resourceKeyWithSuffix.lastIndexOf("}")
                val resourceKey = resourceKeyWithSuffix.substring(0, lastIndex)
                var resourceModel = richTextMap[resourceKey]
                if (!richTextMap.containsKey(resourceKey)) {
                    resourceModel = ResourceData()
                    richTextMap[resourceKey] = resourceModel
                }
                // "$fs{expr}" is evaluated now against the map and stored under the expression
                // text as its key. The call still reports success because the value is put in the
                // text at once. A failed evaluation is printed and leaves the value unset.
                if (richTextMap.size > 0 && resourceModel != null) {
                    try {
                        resourceModel.resourceValue = ExpressionEvaluator.evalString(DataResolver.resolve(resourceKey, richTextMap))
                    } catch (exception: java.lang.Exception) {
                        exception.printStackTrace()
                    }
                }
                resourceModel?.view?.add(innerView)
                resourceModel?.type = resourceType
                resourceModel?.richText?.add(model)
                if (resourceModel?.resourceValue != null) applyRichTextField(model, resourceModel)
            } else {
                // Literal case: applyResource has no branch for the four text types, so nothing is
                // applied here. The literal stays on the RichTextModel and is drawn by
                // applyRichText or processRichText.
                val views = ArrayList<IWidget>().apply { add(innerView) }
                applyResource(context, resourceType, resourceValue, views, null, richTextMap)
            }
        }
        return successful
    }

    private fun buildLayout(context: Context, viewModel: LayoutViewModel, resourceMap: HashMap<String, ResourceData>, parent: ContainerWidget, hasForEach: Boolean): ContainerWidget? {
        // Builds one container node. Each node is created with attachToParent(parent) and is then
        // placed among the parent's children either by the caller's addChild or, for m-if nodes,
        // by the MIF branch of applyResource. Background image, style, layout and click action are
        // bound before the m-if check, so a hidden container already carries them when it is
        // inserted later.
        val ret = ContainerWidget(context).apply {
            attachToParent(parent)
        }
        parseResource(context, resourceMap, ResourceData.ResourceType.BACKGROUNDIMAGE, viewModel.backgroundImage, ret)
        bindBase(context, ret, viewModel, resourceMap)

        // m-if outside a list: the condition is not evaluated now. A hidden placeholder keeps the
        // container's slot in parent, and the entry stored under the model key plus "_if" is
        // evaluated by applyResources during render. Returning null before the children loop means
        // the caller adds nothing here.
        if (viewModel.hasIf() && !hasForEach) {
            // Key example: a toString() of "LayoutViewModel@1a2b" gives "1a2b_if"; without an '@'
            // the key is just "_if".
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            var ifViewItem = ResourceData()
            var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
            // "$fb{a > 0}" loses its prefix above and its last '}' here, leaving "a > 0" as the
            // expression the MIF branch evaluates.
            ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
            ifViewItem.resourceValue = ifResourceValue
            ifViewItem.placeholderView = android.view.View(context).apply {
                visibility = android.view.View.GONE
            }
            parent.addChild(ifViewItem.placeholderView!!)
            ifViewItem.type = ResourceData.ResourceType.MIF
            ifViewItem.view.add(ret)
            ifViewItem.viewModel = viewModel
            ifViewItem.parentView = parent
            ifViewItem.resourceMap = resourceMap
            resourceMap[key] = ifViewItem
            return null
        } else if (viewModel.hasIf() && hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            var ifViewItem: ResourceData
            if (resourceMap.containsKey(key)) {
                ifViewItem = resourceMap[key]!!
            } else {
                ifViewItem = ResourceData()
                var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                ifViewItem.resourceValue = ifResourceValue
                ifViewItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                parent.addChild(ifViewItem.placeholderView!!)
                ifViewItem.type = ResourceData.ResourceType.MIF
                ifViewItem.view.add(ret)
                ifViewItem.viewModel = viewModel
                ifViewItem.parentView = parent
                ifViewItem.resourceMap = resourceMap
                resourceMap[key] = ifViewItem
            }

            applyResource(context, ResourceData.ResourceType.MIF, "", ifViewItem.view, ifViewItem, resourceMap)
            return null
        }

        // Children are dispatched on two flags: whether the child has m-for, and whether this
        // container is itself being built inside a list (hasForEach). The type checks are separate
        // ifs, and a model matching none of the seven types produces nothing.
        viewModel.childList?.forEach { childModel ->
            if (childModel.mFor == null && !hasForEach) {
                if (childModel is LayoutViewModel) {
                    val childView = buildLayout(context, childModel, resourceMap, ret, false)
                    if (childView != null) {
                        ret.addChild(childView)
                    }
                }
                if (childModel is ImageViewModel) {
                    val imageView = buildImage(context, childModel, resourceMap, ret, false)
                    imageView?.let { ret.addChild(it) }
                }
                if (childModel is TextViewModel) {
                    val childView = buildText(context, childModel, resourceMap, ret, false)
                    childView?.let { ret.addChild(it) }
                }
                if (childModel is LottieViewModel) {
                    //初始化Lottie
                    val lottie = buildLottie(context, childModel, resourceMap, ret, false)
                    lottie?.let { ret.addChild(it) }
                }
                if (childModel is SpanViewModel) {
                    val msg = buildSpan(context, childModel, resourceMap, ret, false)
                    msg?.let { ret.addChild(it) }
                }

                if (childModel is CustomerViewModel) {
                    buildCustomer(context, childModel, resourceMap, ret, false)?.let { ret.addChild(it) }
                }

                if (childModel is ProgressViewModel) {
                    buildProgress(context, childModel, resourceMap, ret, false)?.let { ret.addChild(it) }
                }

            } else if (childModel.mFor != null && !hasForEach) {
                // m-for outside a list: the list key becomes a FOR_EACH entry owned by this
                // container, and a hidden placeholder marks where items go. No item is built here;
                // refreshForEach inserts them before the placeholder when applyResources reaches
                // the entry with its data.
                val childrenListItem = parseResource(context, resourceMap, ResourceData.ResourceType.FOR_EACH, childModel.mFor, ret)
                childrenListItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                ret.addChild(childrenListItem.placeholderView!!)
                childrenListItem.viewModel = childModel
                childrenListItem.parentView = ret
            } else if (childModel.mFor != null && hasForEach) {
                // m-for inside a list: items are built now from the data already present under the
                // list key; with no entry, or an entry without childrenList, nothing is built.
                val resourceValue = childModel.mFor!!.extractPlaceholderKey()
                val resItem = resourceMap[resourceValue]
                val resItemChildrenList = resItem?.childrenList
                if (resItem != null && resItemChildrenList != null) {
                    resItemChildrenList.forEach { itemChildMap ->
                        // 合并单项数据与外层数据
                        val forEachMap = HashMap<String, ResourceData>()
                        forEachMap.putAll(itemChildMap)
                        // Outer entries are put last, so on a shared key the outer value wins: an
                        // item "title" is hidden by an outer "title".
                        forEachMap.putAll(resourceMap)
                        var addWidget: IWidget? = null
                        if (childModel is LayoutViewModel) {
                            addWidget = buildLayout(context, childModel, forEachMap, ret, true)
                            // Each item's own data is applied right after its widget is built; the
                            // returned code is ignored.
                            render(context, itemChildMap)
                        }

                        if (childModel is ImageViewModel) {
                            addWidget = buildImage(context, childModel, forEachMap, ret, true)
                            render(context, itemChildMap)
                        }

                        if (childModel is TextViewModel) {
                            addWidget = buildText(context, childModel, forEachMap, ret, true)
                            render(context, itemChildMap)
                        }
                        if (childModel is LottieViewModel) {
                            //初始化Lottie
                            addWidget = buildLottie(context, childModel, forEachMap, ret, true)
                            render(context, itemChildMap)
                        }
                        if (childModel is SpanViewModel) {
                            addWidget = buildSpan(context, childModel, forEachMap, ret, true)
                            render(context, itemChildMap)
                        }

                        if (childModel is CustomerViewModel) {
                            addWidget = buildCustomer(context, childModel, forEachMap, ret, true)
                            render(context, itemChildMap)
                        }

                        if (childModel is ProgressViewModel) {
                            addWidget = buildProgress(context, childModel, forEachMap, ret, true)
                            render(context, itemChildMap)
                        }
                        // Items are appended at the end of this container in data order, not at a
                        // placeholder.
                        addWidget?.let { ret.addChild(it) }
                    }
                }
            } else {
                // Plain child inside a list: built with hasForEach true, so its own m-if is
                // evaluated at once. contains() guards against adding a widget that is already a
                // child. Only layout children trigger a render of the merged map here.
                if (childModel is LayoutViewModel) {
                    buildLayout(context, childModel, resourceMap, ret, true)?.let { view ->
                        if (!ret.contains(view)) {
                            ret.addChild(view)
                        }
                    }
                    render(context, resourceMap)
                }

                if (childModel is ImageViewModel) {
                    buildImage(context, childModel, resourceMap, ret, true)?.let { view ->
                        if (!ret.contains(view)) {
                            ret.addChild(view)
                        }
                    }
                }

                if (childModel is LottieViewModel) {
                    buildLottie(context, childModel, resourceMap, ret, true)?.let { view ->
                        if (!ret.contains(view)) {
                            ret.addChild(view)
                        }
                    }
                }
                if (childModel is TextViewModel) {
                    buildText(context, childModel, resourceMap, ret, true)?.let { view ->
                        if (!ret.contains(view)) {
                            ret.addChild(view)
                        }
                    }
                }
                if (childModel is SpanViewModel) {
                    buildSpan(context, childModel, resourceMap, ret, true)?.let { view ->
                        if (!ret.contains(view)) {
                            ret.addChild(view)
                        }
                    }
                }

                if (childModel is CustomerViewModel) {
                    buildCustomer(context, childModel, resourceMap, ret, true)?.let { view ->
                        if (!ret.contains(view)) {
                            ret.addChild(view)
                        }
                    }
                }

                if (childModel is ProgressViewModel) {
                    buildProgress(context, childModel, resourceMap, ret, true)?.let { view ->
                        if (!ret.contains(view)) {
                            ret.addChild(view)
                        }
                    }
                }
            }
        }
        return ret
    }

    private fun buildCustomer(context: Context, viewModel: CustomerViewModel, resourceMap: HashMap<String, ResourceData>, parent: ContainerWidget, hasForEach: Boolean): IWidget? {
        // Custom widgets come from the template registered under the node's type; with no template
        // the node yields null and no placeholder. Outside a list the entry is also stored under
        // the model key plus "_cus", so applyResources refreshes it on render. The CUSTOMER apply
        // right after creation builds the view at once from resourceMap; later applies update it.
        val templateName = viewModel.type
        val frameworkTemplate = if (templateName != null && customTemplates.containsKey(templateName)) customTemplates[templateName]!! else null
        if (frameworkTemplate != null) {
            val resourceModel = ResourceData()
            val customerView = CustomerViewContainer(context, frameworkTemplate)
            val customerParent = CustomerWidget(context, customerView)
            customerParent.attachToParent(parent)
            resourceModel.type = ResourceData.ResourceType.CUSTOMER
            resourceModel.resourceMap = resourceMap
            resourceModel.view.add(customerParent)
            resourceModel.resourceValue = templateName
            if (!hasForEach) {
                resourceMap[viewModel.toString().substringAfter("@", "") + CUSTOM_SUFFIX] = resourceModel
            }
            applyResource(context, ResourceData.ResourceType.CUSTOMER, "", resourceModel.view, resourceModel, resourceMap)
            bindBase(context, customerParent, viewModel, resourceMap)

            // Unlike buildLayout, the custom view is created and bound before the m-if check; the
            // m-if branches only decide whether it is returned or left to the MIF entry.
            var ifPass = true
            //m-if同时存在for的时候
            if (viewModel.hasIf() && !hasForEach) {
                val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
                val ifViewItem = ResourceData()
                var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                ifViewItem.resourceValue = ifResourceValue
                ifViewItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                parent.addChild(ifViewItem.placeholderView!!)
                ifViewItem.type = ResourceData.ResourceType.MIF
                ifViewItem.view.add(customerParent)
                ifViewItem.viewModel = viewModel
                ifViewItem.parentView = parent
                ifViewItem.resourceMap = resourceMap
                resourceMap[key] = ifViewItem
                ifPass = false
            } else if (viewModel.hasIf() && hasForEach) {
                val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
                val ifViewItem: ResourceData
                if (resourceMap.containsKey(key)) {
                    ifViewItem = resourceMap[key]!!
                } else {
                    ifViewItem = ResourceData()
                    var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                    ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                    ifViewItem.resourceValue = ifResourceValue
                    ifViewItem.placeholderView = android.view.View(context).apply {
                        visibility = android.view.View.GONE
                    }
                    parent.addChild(ifViewItem.placeholderView!!)
                    ifViewItem.type = ResourceData.ResourceType.MIF
                    ifViewItem.view.add(customerParent)
                    ifViewItem.viewModel = viewModel
                    ifViewItem.parentView = parent
                    ifViewItem.resourceMap = resourceMap

                    resourceMap[key] = ifViewItem
                }
                applyResource(context, ResourceData.ResourceType.MIF, "", ifViewItem.view, ifViewItem, resourceMap)
                ifPass = false
            }

            return if (ifPass) customerParent else null
        }
        return null
    }

    /**
     * The Lottie view repeats forever. fit is bound before bindBase and src after it; a literal
     * src starts loading now, while a "${...}" src loads when render applies it.
     */
    private fun buildLottie(context: Context, viewModel: LottieViewModel, resourceMap: HashMap<String, ResourceData>, parent: ContainerWidget, hasForEach: Boolean): IWidget? {
        //初始化Lottie
        val lottieView = SafeLottieAnimationView(context)
        val lottiePointView = CustomerWidget(context, lottieView).also { it.attachToParent(parent) }
        lottieView.repeatCount = ValueAnimator.INFINITE

        parseResource(context, resourceMap, ResourceData.ResourceType.IMAGE_FIT, viewModel.fit, lottiePointView)
        bindBase(context, lottiePointView, viewModel, resourceMap)
        parseResource(context, resourceMap, ResourceData.ResourceType.LOTTIE, viewModel.src, lottiePointView)

        // m-if works as in buildImage: outside a list the widget waits behind a placeholder until
        // render, inside a list it is evaluated now; both ways null is returned, so the caller
        // does not add it.
        var ifPass = true
        //m-if同时存在for的时候
        if (viewModel.hasIf() && !hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem = ResourceData()
            var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
            ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
            ifViewItem.resourceValue = ifResourceValue
            ifViewItem.placeholderView = android.view.View(context).apply {
                visibility = android.view.View.GONE
            }
            parent.addChild(ifViewItem.placeholderView!!)

            ifViewItem.type = ResourceData.ResourceType.MIF
            ifViewItem.view.add(lottiePointView)
            ifViewItem.viewModel = viewModel
            ifViewItem.parentView = parent
            ifViewItem.resourceMap = resourceMap
            resourceMap[key] = ifViewItem
            ifPass = false
        } else if (viewModel.hasIf() && hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem: ResourceData
            if (resourceMap.containsKey(key)) {
                ifViewItem = resourceMap[key]!!
            } else {
                ifViewItem = ResourceData()
                var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                ifViewItem.resourceValue = ifResourceValue
                ifViewItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                parent.addChild(ifViewItem.placeholderView!!)
                ifViewItem.type = ResourceData.ResourceType.MIF
                ifViewItem.view.add(lottiePointView)
                ifViewItem.viewModel = viewModel
                ifViewItem.parentView = parent
                ifViewItem.resourceMap = resourceMap
                resourceMap[key] = ifViewItem
            }

            applyResource(
                context,
                ResourceData.ResourceType.MIF,
                "",
                ifViewItem.view,
                ifViewItem,
                resourceMap
            )
            ifPass = false
        }

        return if (ifPass) lottiePointView else null
    }

    private fun buildSpan(context: Context, viewModel: SpanViewModel, resourceMap: HashMap<String, ResourceData>, parent: ContainerWidget, hasForEach: Boolean): IWidget? {
        // The span model is copied with cloneInstance(), and the segment fields are registered
        // against the copy rather than the parsed model, which a list may build many times.
        val textWidget = TextWidget(context).also {
            it.attachToParent(parent)
        }
        var replace = true
        textWidget.view.run {
            val resourceModel = viewModel.cloneInstance()
            spanViewModel = resourceModel

            val fontFamilyValue = spanViewModel?.findTypeface(context)
            typeface = fontFamilyValue

            // The main text is registered field by field. parseResource2 is the left operand of
            // each &&, so every field is registered even after an earlier field returned false;
            // replace ends true only when no field is a "${...}" placeholder.
            if (spanViewModel?.text != null) {
                val richTextItem = spanViewModel?.text!!
                val resolveColor = parseResource2(context, resourceMap, ResourceData.ResourceType.TEXT_COLOR, richTextItem.color, richTextItem, textWidget)
                val resolveFontSize = parseResource2(context, resourceMap, ResourceData.ResourceType.FONT_SIZE, richTextItem.fontSize, richTextItem, textWidget) && resolveColor
                val resolveFontWeight = parseResource2(context, resourceMap, ResourceData.ResourceType.FONT_WEIGHT, richTextItem.fontWeight, richTextItem, textWidget) && resolveFontSize
                replace = parseResource2(context, resourceMap, ResourceData.ResourceType.TEXT_CONTENT, richTextItem.content, richTextItem, textWidget) && resolveFontWeight
            }
            if (spanViewModel?.keywords != null) {
                // keywords segments continue the same chain, starting from the value replace had
                // after the main text.
                spanViewModel?.keywords?.forEach { richTextItem ->
                    val resolveColor = parseResource2(context, resourceMap, ResourceData.ResourceType.TEXT_COLOR, richTextItem.color, richTextItem, textWidget) && replace
                    val resolveFontSize = parseResource2(context, resourceMap, ResourceData.ResourceType.FONT_SIZE, richTextItem.fontSize, richTextItem, textWidget) && resolveColor
                    val resolveFontWeight = parseResource2(context, resourceMap, ResourceData.ResourceType.FONT_WEIGHT, richTextItem.fontWeight, richTextItem, textWidget) && resolveFontSize
                    replace = parseResource2(context, resourceMap, ResourceData.ResourceType.TEXT_CONTENT, richTextItem.content, richTextItem, textWidget) && resolveFontWeight
                }
            }
        }
        // 所有字段都需要解析好,replace才能为true
        if (replace) {
            // With a placeholder anywhere, drawing waits for render, which calls processRichText
            // once the values have been written.
            textWidget.processRichText()
        }
        // A literal maxRows is applied now, a placeholder one when render applies it; MAX_ROWS
        // only affects BorderTextView widgets.
        parseResource(context, resourceMap, ResourceData.ResourceType.MAX_ROWS, viewModel.maxRows, textWidget)
        bindBase(context, textWidget, viewModel, resourceMap)
        var ifPass = true
        //m-if同时存在for的时候
        if (viewModel.hasIf() && !hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem = ResourceData()
            var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
            ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
            ifViewItem.resourceValue = ifResourceValue
            ifViewItem.placeholderView = android.view.View(context).apply {
                visibility = android.view.View.GONE
            }
            parent.addChild(ifViewItem.placeholderView!!)
            ifViewItem.type = ResourceData.ResourceType.MIF
            ifViewItem.view.add(textWidget)
            ifViewItem.viewModel = viewModel
            ifViewItem.parentView = parent
            ifViewItem.resourceMap = resourceMap
            resourceMap[key] = ifViewItem
            ifPass = false
        } else if (viewModel.hasIf() && hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem: ResourceData
            if (resourceMap.containsKey(key)) {
                ifViewItem = resourceMap[key]!!
            } else {
                ifViewItem = ResourceData()
                var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                ifViewItem.resourceValue = ifResourceValue
                ifViewItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                parent.addChild(ifViewItem.placeholderView!!)
                ifViewItem.type = ResourceData.ResourceType.MIF
                ifViewItem.view.add(textWidget)
                ifViewItem.viewModel = viewModel
                ifViewItem.parentView = parent
                ifViewItem.resourceMap = resourceMap
                resourceMap[key] = ifViewItem
            }

            applyResource(
                context,
                ResourceData.ResourceType.MIF,
                "",
                ifViewItem.view,
                ifViewItem,
                resourceMap
            )
            ifPass = false
        }
        return if (ifPass) textWidget else null
    }

    private fun buildImage(context: Context, viewModel: ImageViewModel, resourceMap: HashMap<String, ResourceData>, parent: ContainerWidget, hasForEach: Boolean): ImageWidget? {
        // fit is bound before src. A literal src starts a Glide load at once; a "${...}" src waits
        // until render applies its entry.
        val imageView = ImageWidget(context).also { it.attachToParent(parent) }
        parseResource(context, resourceMap, ResourceData.ResourceType.IMAGE_FIT, viewModel.fit, imageView)
        bindBase(context, imageView, viewModel, resourceMap)
        parseResource(context, resourceMap, ResourceData.ResourceType.IMAGE, viewModel.src, imageView)
        var ifPass = true
        //m-if同时存在for的时候
        if (viewModel.hasIf() && !hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem = ResourceData()
            var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
            ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
            ifViewItem.resourceValue = ifResourceValue
            ifViewItem.placeholderView = android.view.View(context).apply {
                visibility = android.view.View.GONE
            }
            parent.addChild(ifViewItem.placeholderView!!)
            ifViewItem.type = ResourceData.ResourceType.MIF
            ifViewItem.view.add(imageView)
            ifViewItem.viewModel = viewModel
            ifViewItem.parentView = parent
            ifViewItem.resourceMap = resourceMap
            resourceMap[key] = ifViewItem
            ifPass = false
        } else if (viewModel.hasIf() && hasForEach) {
            // Inside a list the entry, new or already in the merged map, is evaluated immediately
            // by the MIF branch of applyResource.
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem: ResourceData
            if (resourceMap.containsKey(key)) {
                ifViewItem = resourceMap[key]!!
            } else {
                ifViewItem = ResourceData()
                var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                ifViewItem.resourceValue = ifResourceValue
                ifViewItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                parent.addChild(ifViewItem.placeholderView!!)
                ifViewItem.type = ResourceData.ResourceType.MIF
                ifViewItem.view.add(imageView)
                ifViewItem.viewModel = viewModel
                ifViewItem.parentView = parent
                ifViewItem.resourceMap = resourceMap
                resourceMap[key] = ifViewItem
            }

            applyResource(context, ResourceData.ResourceType.MIF, "", ifViewItem.view, ifViewItem, resourceMap)
            ifPass = false
        }
        return if (ifPass) imageView else null
    }

    private fun buildProgress(context: Context, viewModel: ProgressViewModel, resourceMap: HashMap<String, ResourceData>, parent: ContainerWidget, hasForEach: Boolean): ProgressWidget? {
        // progress, maxProgress and progressColor are resolved separately; literal progress and
        // maximum values must be whole numbers, since their apply branches use toInt().
        val progressView = ProgressWidget(context).also { it.attachToParent(parent) }
        parseResource(context, resourceMap, ResourceData.ResourceType.PROGRESS, viewModel.progress, progressView)
        bindBase(context, progressView, viewModel, resourceMap)
        parseResource(context, resourceMap, ResourceData.ResourceType.MAX_PROGRESS, viewModel.maxProgress, progressView)
        parseResource(context, resourceMap, ResourceData.ResourceType.PROGRESS_COLOR, viewModel.progressColor, progressView)

        var ifPass = true
        //m-if同时存在for的时候
        if (viewModel.hasIf() && !hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem = ResourceData()
            var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
            ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
            ifViewItem.resourceValue = ifResourceValue
            ifViewItem.placeholderView = android.view.View(context).apply {
                visibility = android.view.View.GONE
            }
            parent.addChild(ifViewItem.placeholderView!!)
            ifViewItem.type = ResourceData.ResourceType.MIF
            ifViewItem.view.add(progressView)
            ifViewItem.viewModel = viewModel
            ifViewItem.parentView = parent
            ifViewItem.resourceMap = resourceMap
            resourceMap[key] = ifViewItem
            ifPass = false
        } else if (viewModel.hasIf() && hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem: ResourceData
            if (resourceMap.containsKey(key)) {
                ifViewItem = resourceMap[key]!!
            } else {
                ifViewItem = ResourceData()
                var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                ifViewItem.resourceValue = ifResourceValue
                ifViewItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                parent.addChild(ifViewItem.placeholderView!!)
                ifViewItem.type = ResourceData.ResourceType.MIF
                ifViewItem.view.add(progressView)
                ifViewItem.viewModel = viewModel
                ifViewItem.parentView = parent
                ifViewItem.resourceMap = resourceMap
                resourceMap[key] = ifViewItem
            }
            applyResource(context, ResourceData.ResourceType.MIF, "", ifViewItem.view, ifViewItem, resourceMap)
            ifPass = false
        }
        return if (ifPass) progressView else null
    }

    private fun buildText(context: Context, viewModel: TextViewModel, resourceMap: HashMap<String, ResourceData>, parent: ContainerWidget, hasForEach: Boolean): TextWidget? {
        // Plain text counterpart of buildSpan: the segments of a cloned TextViewModel are
        // registered field by field, with parseResource2 first in every && so no field is skipped.
        // If no field is a placeholder the text is drawn now by applyRichText; otherwise render
        // draws it once the values arrive.
        val textWidget = TextWidget(context).also { it.attachToParent(parent) }
        var replace = true
        textWidget.run {
            view.textModel = viewModel.cloneInstance()
            val fontFamilyValue = view.textModel?.findTypeface(context)
            view.typeface = fontFamilyValue
            // 取出模型，对每段文字解析资源
            view.textModel!!.text.forEach { richTextItem ->
                val resolveColor = parseResource2(context, resourceMap, ResourceData.ResourceType.TEXT_COLOR, richTextItem.color, richTextItem, textWidget) && replace
                val resolveFontSize = parseResource2(context, resourceMap, ResourceData.ResourceType.FONT_SIZE, richTextItem.fontSize, richTextItem, textWidget) && resolveColor
                val resolveFontWeight = parseResource2(context, resourceMap, ResourceData.ResourceType.FONT_WEIGHT, richTextItem.fontWeight, richTextItem, textWidget) && resolveFontSize
                replace = parseResource2(context, resourceMap, ResourceData.ResourceType.TEXT_CONTENT, richTextItem.content, richTextItem, textWidget) && resolveFontWeight
            }
        }
        if (replace) {
            // Skipped when any field waits for data, so no half-filled text is drawn at build
            // time.
            applyRichText(context, textWidget)
        }
        parseResource(context, resourceMap, ResourceData.ResourceType.MAX_ROWS, viewModel.maxRows, textWidget)
        bindBase(context, textWidget, viewModel, resourceMap)
        var ifPass = true
        //m-if同时存在for的时候
        if (viewModel.hasIf() && !hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem = ResourceData()
            var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
            ifResourceValue = ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
            ifViewItem.resourceValue = ifResourceValue
            ifViewItem.placeholderView = android.view.View(context).apply {
                visibility = android.view.View.GONE
            }
            parent.addChild(ifViewItem.placeholderView!!)
            ifViewItem.type = ResourceData.ResourceType.MIF
            ifViewItem.view.add(textWidget)
            ifViewItem.viewModel = viewModel
            ifViewItem.parentView = parent
            ifViewItem.resourceMap = resourceMap
            resourceMap[key] = ifViewItem
            ifPass = false
        } else if (viewModel.hasIf() && hasForEach) {
            val key = viewModel.toString().substringAfter("@", "") + IF_SUFFIX
            val ifViewItem: ResourceData
            if (resourceMap.containsKey(key)) {
                ifViewItem = resourceMap[key]!!
            } else {
                ifViewItem = ResourceData()
                var ifResourceValue = viewModel.mIf!!.replaceFirst(FB_PREFIX, "")
                ifResourceValue =
                    ifResourceValue.substring(0, ifResourceValue.lastIndexOf("}"))
                ifViewItem.resourceValue = ifResourceValue
                ifViewItem.placeholderView = android.view.View(context).apply {
                    visibility = android.view.View.GONE
                }
                parent.addChild(ifViewItem.placeholderView!!)
                ifViewItem.type = ResourceData.ResourceType.MIF
                ifViewItem.view.add(textWidget)
                ifViewItem.viewModel = viewModel
                ifViewItem.parentView = parent
                ifViewItem.resourceMap = resourceMap
                resourceMap[key] = ifViewItem
            }

            applyResource(
                context,
                ResourceData.ResourceType.MIF,
                "",
                ifViewItem.view,
                ifViewItem,
                resourceMap
            )
            ifPass = false
        }
        return if (ifPass) textWidget else null
    }

    private fun applyResource(context: Context, resourceType: ResourceData.ResourceType, resourceValue: String, views: ArrayList<IWidget>, resourceModel: ResourceData?, resourceMap: HashMap<String, ResourceData>) {
        // Applies one value to each widget in views according to resourceType. FOR_EACH, MIF and
        // CUSTOMER take their state from resourceModel rather than resourceValue, which build
        // methods pass as "". EID, PID, CID, BUTTON_NAME and BUSINFO_ITEM only store the value for
        // trackAndInvoke, and the four text types fall to else and do nothing.
        for (item in views) {
            val view = item.view
            when (resourceType) {
                ResourceData.ResourceType.IMAGE -> {
                    when (context) {
                        is Activity -> {
                            // A finished or destroyed Activity skips only this widget; continue
                            // moves on to the next widget in views.
                            if (isActivityDead(context)) {
                                continue
                            }
                            // IMAGE targets are expected to be BorderImageView; any other widget
                            // makes this cast throw.
                            Glide.with(context).load(resourceValue).dontAnimate().into(view as BorderImageView)
                        }

                        else -> {
                            Glide.with(context).load(resourceValue).dontAnimate().into(view as BorderImageView)
                        }
                    }
                }

                ResourceData.ResourceType.LOTTIE -> {
                    if (view is LottieAnimationView) {
                        // Loaded asynchronously; a null composition from LottieHelper leaves the
                        // view as it was.
                        LottieHelper.loadLottie(context, resourceValue) { composition ->
                            composition?.let { view.setComposition(it) }
                        }
                    }
                }

                ResourceData.ResourceType.JUMPURL -> {
                    // The handler is chosen when the listener is bound, jumpUrlHandler if set and
                    // the default otherwise; changing either later does not affect listeners
                    // already bound.
                    var action: ((String) -> Unit)? = defaultJumpUrlHandler
                    if (jumpUrlHandler != null) {
                        action = jumpUrlHandler
                    }
                    view?.setOnClickListener {
                        // resourceModel is read at click time, so the busMap that bindAction
                        // assigns after parseResource returns is the one reported.
                        trackAndInvoke(resourceModel, resourceValue, action, it)
                    }
                }

                ResourceData.ResourceType.BACKGROUNDIMAGE -> {
                    when (context) {
                        is Activity -> {
                            if (isActivityDead(context)) {
                                continue
                            }
                            // Any URL containing ".gif" anywhere, a query string included, is
                            // decoded as a GIF drawable; everything else is loaded as a bitmap and
                            // wrapped in a BitmapDrawable with the context's resources.
                            val isGif = resourceValue.contains(".gif")
                            val request = Glide.with(context).load(resourceValue)
                            if (isGif) {
                                // The background is set only in onResourceReady, so a failed load
                                // leaves the previous background in place.
                                request.asGif().dontAnimate()
                                    .into(object : SimpleTarget<GifDrawable>() {
                                        override fun onResourceReady(resource: GifDrawable, glideAnimation: GlideAnimation<in GifDrawable>?) {
                                            view?.background = resource
                                        }
                                    })
                            } else {
                                request.asBitmap().dontAnimate()
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                                            view?.background = BitmapDrawable(context.resources, resource)
                                        }
                                    })
                            }
                        }

                        else -> {
                            // Outside an Activity the same loading runs without the liveness
                            // check.
                            if (resourceValue.contains(".gif")) {
                                Glide.with(context).load(resourceValue).asGif().dontAnimate()
                                    .into(object : SimpleTarget<GifDrawable>() {
                                        override fun onResourceReady(resource: GifDrawable, glideAnimation: GlideAnimation<in GifDrawable>?) {
                                            view?.background = resource
                                        }
                                    })
                            } else {
                                Glide.with(context).load(resourceValue).asBitmap().dontAnimate()
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                                            view?.background = BitmapDrawable(context.resources, resource)
                                        }
                                    })
                            }
                        }
                    }
                }

                ResourceData.ResourceType.BACKGROUND -> {
                    // Colour text goes through ColorParser, the same parser used for border and
                    // progress colours.
                    view?.setBackgroundColor(ColorParser.parse(resourceValue))
                }

                ResourceData.ResourceType.IMAGE_FIT -> {
                    // fill, cover and contain map to FIT_XY, CENTER_CROP and CENTER_INSIDE; any
                    // other value, and any widget that is neither an image nor a Lottie view, is
                    // left unchanged.
                    when (resourceValue) {
                        "fill" -> {
                            if (view is BorderImageView) {
                                view.scaleType = ImageView.ScaleType.FIT_XY
                            } else if (view is LottieAnimationView) {
                                view.scaleType = ImageView.ScaleType.FIT_XY
                            }
                        }

                        "cover" -> {
                            if (view is BorderImageView) {
                                view.scaleType = ImageView.ScaleType.CENTER_CROP
                            } else if (view is LottieAnimationView) {
                                view.scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                        }

                        "contain" -> {
                            if (view is BorderImageView) {
                                view.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            } else if (view is LottieAnimationView) {
                                view.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                        }

                        else -> {}
                    }
                }

                ResourceData.ResourceType.BORDER_COLOR -> {
                    if (view is IBorder) {
                        view.setStrokeColor(ColorParser.parse(resourceValue))
                    }
                }

                ResourceData.ResourceType.BORDER_STYLE -> {
                    if (view is IBorder) {
                        // Only the exact string "dashed" turns the dash on; any other style, such
                        // as "solid", turns it off.
                        view.setDash(resourceValue == "dashed")
                    }
                }

                ResourceData.ResourceType.BORDER_RADIUS -> {
                    if (view is IBorder) {
                        // Radius and width accept rpx, px and percent text through toMagicValue:
                        // "4px" at density 2 becomes MagicValue(8.5, PIXEL) before floatValue().
                        view.setRadius(resourceValue.toMagicValue().floatValue())
                    }
                }

                ResourceData.ResourceType.BORDER_WIDTH -> {
                    if (view is IBorder) {
                        view.setStrokeWidth(resourceValue.toMagicValue().floatValue())
                    }
                }

                ResourceData.ResourceType.PROGRESS -> {
                    if (view is BorderProgressView) {
                        // toInt() throws NumberFormatException on text such as "50.5"; it is not
                        // caught here, so it leaves this method.
                        view.setProgress(resourceValue.toInt())
                    }
                }

                ResourceData.ResourceType.MAX_PROGRESS -> {
                    if (view is BorderProgressView) {
                        view.setMax(resourceValue.toInt())
                    }
                }

                ResourceData.ResourceType.OPACITY -> {
                    try {
                        // Opacity text such as "0.5" becomes the view's alpha; unparsable text is
                        // printed and ignored.
                        view?.alpha = resourceValue.toFloat()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                ResourceData.ResourceType.PROGRESS_COLOR -> {
                    if (view is BorderProgressView) {
                        view.setProgressColor(ColorParser.parse(resourceValue))
                    }
                }

                ResourceData.ResourceType.MAX_ROWS -> {
                    //maxLines
                    if (view is BorderTextView) {
                        // 0 means no limit. Any other count sets maxLines, an end ellipsis and the
                        // widget's own line limit, so "2" shows two lines ending in an ellipsis.
                        val maxRows = resourceValue.toInt()
                        if (maxRows == 0) {
                            view.maxLines = Integer.MAX_VALUE
                        } else {
                            view.maxLines = resourceValue.toInt()
                            view.ellipsize = TextUtils.TruncateAt.END
                            view.setLimitLines(resourceValue.toInt())
                        }
                    }
                }

                // Tracking fields only keep their value on the model; trackAndInvoke reads them at
                // click time.
                ResourceData.ResourceType.BUSINFO_ITEM -> resourceModel?.resourceValue = resourceValue

                ResourceData.ResourceType.FOR_EACH -> {
                    // The list is rebuilt only when everything refreshForEach needs is present;
                    // view[0] is the container that owns the m-for, recorded when buildLayout
                    // bound it.
                    if (resourceModel != null && resourceModel.view.size > 0 && resourceModel.childrenList != null && resourceModel.viewModel != null && resourceModel.placeholderView != null && resourceModel.view[0] is ContainerWidget) {
                        refreshForEach(resourceModel.view[0] as ContainerWidget, context, resourceMap, resourceModel.childrenList!!, resourceModel.viewModel!!, resourceModel.placeholderView!!)
                    }
                }

                ResourceData.ResourceType.MIF -> {
                    if (resourceModel != null && resourceModel.parentView != null && resourceModel.view.size > 0 && resourceModel.resourceMap != null && resourceModel.resourceValue != null && resourceModel.placeholderView != null) {
                        try {
                            // The condition is resolved against the map stored on the entry, not
                            // the map passed in, so an item in a list is judged by its own merged
                            // data.
                            val ifResult = ExpressionEvaluator.evalBoolean(DataResolver.resolve(resourceModel.resourceValue!!, resourceModel.resourceMap!!))
                            if (ifResult) {
                                // The placeholder anchors the slot: with the placeholder at index
                                // 3 the widget goes to index 4. If the placeholder is no longer in
                                // the parent, nothing is inserted.
                                var existIndex = resourceModel.parentView!!.indexOfChild(resourceModel.placeholderView!!)
                                if (existIndex != -1) {
                                    // 已存在于父布局中时不重复添加
                                    if (!resourceModel.parentView!!.contains(resourceModel.view[0])) {
                                        // 在placeholderView之后加入
                                        resourceModel.parentView!!.addChild(resourceModel.view[0], ++existIndex)
                                        // buildLayout returned before building a conditional
                                        // container's children, so they are built the first
                                        // time the container is inserted.
                                        if (resourceModel.view[0] is ContainerWidget && expandedContainers.add(resourceModel.view[0] as ContainerWidget)) {
                                            expandChildren(context, resourceModel.viewModel, resourceModel.resourceMap!!, resourceModel.view[0] as ContainerWidget)
                                        }
                                    }
                                }
                            } else {
                                // A false result removes the widget but keeps the placeholder, so
                                // a later true result puts it back in the same slot.
                                if (resourceModel.parentView!!.contains(resourceModel.view[0])) {
                                    resourceModel.parentView!!.removeChild(resourceModel.view[0])
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                ResourceData.ResourceType.CUSTOMER -> {
                    if (resourceModel != null && resourceModel.view.size > 0) {
                        try {
                            // The casts expect the CustomerWidget built by buildCustomer around a
                            // CustomerViewContainer; anything else is printed by the catch below.
                            val frameworkView = (resourceModel.view[0] as CustomerWidget).view as CustomerViewContainer
                            // The first apply creates the custom view from the template name;
                            // every later apply updates that existing child with the current map.
                            if (frameworkView.childCount > 0) {
                                val existView = frameworkView[0]
                                frameworkView.updateView(existView, resourceMap)
                            } else {
                                if (resourceModel.resourceValue != null) {
                                    val templateName = resourceModel.resourceValue!!
                                    frameworkView.createView(templateName, resourceMap)
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                }

                ResourceData.ResourceType.EID -> resourceModel?.resourceValue = resourceValue
                ResourceData.ResourceType.PID -> resourceModel?.resourceValue = resourceValue
                ResourceData.ResourceType.BUTTON_NAME -> resourceModel?.resourceValue = resourceValue
                ResourceData.ResourceType.CID -> resourceModel?.resourceValue = resourceValue
                else -> {}
            }
        }
    }

    private fun trackAndInvoke(
        resourceModel: ResourceData?,
        resourceValue: String,
        action: ((String) -> Unit)?,
        it: View?,
    ) {
        // Clicks filtered by UIUtils.isRepeatedClick are dropped entirely, handler included.
        // Tracking runs only when the bound busMap has entries and the URL is not blank; the URL
        // handler, if any, is invoked afterwards either way.
        if (UIUtils.isRepeatedClick()) return
        if (resourceModel != null && resourceModel.resourceMap != null && resourceModel.resourceMap!!.size > 0 && resourceValue.isNotBlank()) {
            var busMap = HashMap<String, String>()
            // A "bus-info" entry supplies the whole business-info map from its resourceValueMap,
            // and a failed cast is printed and leaves it empty. Otherwise every entry with a value
            // except eid and cid is sent, so pid and buttonName also appear in the business info.
            if (resourceModel.resourceMap!!.containsKey("bus-info")) {
                val value = resourceModel.resourceMap!!["bus-info"]
                if (value != null) {
                    try {
                        busMap = value.resourceValueMap as HashMap<String, String>
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            } else {
                resourceModel.resourceMap!!.forEach { (key, value) ->
                    if (key != "eid" && key != "cid") {
                        value?.resourceValue?.run {
                            busMap[key] = this
                        }
                    }
                }
            }
            // Missing pid, eid or cid values are sent as empty strings.
            val pid = resourceModel.resourceMap?.get("pid")?.resourceValue ?: ""
            val eid = resourceModel.resourceMap?.get("eid")?.resourceValue ?: ""
            val cid = resourceModel.resourceMap?.get("cid")?.resourceValue ?: ""
            var buttonName = ""
            resourceModel.resourceMap?.get("buttonName")?.resourceValue?.run {
                buttonName = this
            }
            // A non-blank buttonName selects ClickButtonEvent(cid, pid, buttonName); otherwise
            // CustomUbtEvent(eid, cid) is sent with pid as "pageId".
            if (buttonName.isNotBlank()) {
                UbtTracker.getInstance().track(
                    ClickButtonEvent(cid, pid, buttonName).apply {
                        putAllBusinessInfo(busMap)
                    }
                )
            } else {
                UbtTracker.getInstance().track(
                    CustomUbtEvent(eid, cid).apply {
                        putAllBusinessInfo(busMap)
                        this.putBusinessInfo("pageId", pid)
                    }
                )
            }
        }
        action?.invoke(resourceValue)
    }

    private fun refreshForEach(widget: ContainerWidget, context: Context, resourceMap: HashMap<String, ResourceData>, children: ArrayList<HashMap<String, ResourceData>>, viewModel: BaseViewModel, placeholderView: android.view.View) {
        // Removes the items this placeholder inserted last time, then builds one widget per data
        // item and inserts each just before the placeholder. With the placeholder at index 2 and
        // three items, they land at 2, 3 and 4 and the placeholder moves to 5. If the placeholder
        // is not in widget, the old items are still removed and nothing new is inserted.
        forEachItems.remove(placeholderView)?.forEach { if (widget.contains(it)) widget.removeChild(it) }
        var index = widget.indexOfChild(placeholderView)
        val items = ArrayList<IWidget>()
        // The list is registered before any build so it always matches this refresh, even an empty
        // one.
        forEachItems[placeholderView] = items
        if (index != -1) {
            children.forEach { itemChildMap ->
                // 合并单项数据与外层数据
                val forEachMap = HashMap<String, ResourceData>()
                forEachMap.putAll(itemChildMap)
                // Outer entries without a childrenList are laid over the item data, so the outer
                // value wins on a shared key and list entries themselves are not copied into each
                // item.
                forEachMap.putAll(copyRichTexts(resourceMap))
                var insertView: IWidget? = null
                if (viewModel is LayoutViewModel) {
                    insertView = buildLayout(context, viewModel, forEachMap, widget, true)
                    render(context, itemChildMap)
                }

                if (viewModel is ImageViewModel) {
                    insertView = buildImage(context, viewModel, forEachMap, widget, true)
                    render(context, itemChildMap)
                }

                if (viewModel is TextViewModel) {
                    insertView = buildText(context, viewModel, forEachMap, widget, true)
                    render(context, itemChildMap)
                }

                if (viewModel is LottieViewModel) {
                    //初始化Lottie
                    insertView = buildLottie(context, viewModel, forEachMap, widget, true)
                    render(context, itemChildMap)
                }

                if (viewModel is SpanViewModel) {
                    insertView = buildSpan(context, viewModel, forEachMap, widget, true)
                    render(context, itemChildMap)
                }

                if (viewModel is CustomerViewModel) {
                    insertView = buildCustomer(context, viewModel, forEachMap, widget, true)
                    render(context, itemChildMap)
                }

                if (viewModel is ProgressViewModel) {
                    insertView = buildProgress(context, viewModel, forEachMap, widget, true)
                    render(context, itemChildMap)
                }

                // A widget that is already a child is removed first, so it ends up exactly once,
                // at the running index.
                if (insertView != null) {
                    if (widget.contains(insertView!!)) {
                        widget.removeChild(insertView!!)
                    }
                    widget.addChild(insertView!!, index++)
                    items.add(insertView!!)
                }
            }
        }
    }

    private fun copyRichTexts(resourceMap: HashMap<String, ResourceData>): HashMap<String, ResourceData> {
        // Shallow copy of the entries that have no childrenList; the ResourceData objects are
        // shared with the source map, not duplicated.
        val cloneMap = HashMap<String, ResourceData>()
        resourceMap.keys.forEach {
            if (resourceMap[it]?.childrenList == null) {
                cloneMap[it] = resourceMap[it]!!
            }
        }
        return cloneMap
    }

    /**
     * 应用数据
     * @param context 上下文
     * @param dataMap 数据map
     * @param textSet 收集需要刷新文本的控件
     */
    fun applyResources(context: Context, dataMap: HashMap<String, ResourceData>, textSet: HashSet<IWidget>) {
        // Iterates a clone of the map so that entries bound during this pass (MIF expansion and
        // list rebuilding can register new keys) do not disturb the loop; values are still read
        // from the live map, and keys added during the pass are not visited.
        val clone = dataMap.clone() as HashMap<String, ResourceData>
        clone.keys.forEach {
            val resourceModel = dataMap[it]
            // Only entries that already have both a type and a value are applied. A placeholder
            // whose data has not arrived has a null resourceValue and is skipped. A FOR_EACH entry
            // builds its list's items. Nested childrenMap or childrenList data is only walked under
            // an entry that passes this check.
            if (resourceModel != null && resourceModel.type != null && resourceModel.resourceValue != null && resourceModel.view != null) {
                // Nested data is applied before the entry itself.
                if (resourceModel.childrenMap != null) {
                    // 递归应用
                    applyResources(context, resourceModel.childrenMap!!, textSet)
                } else if (resourceModel.childrenList != null) {
                    // 递归应用
                    resourceModel.childrenList!!.forEach { forEachItem ->
                        applyResources(context, forEachItem, textSet)
                    }
                }
                // Text types are not drawn here: their widgets are collected so render redraws
                // each one once, and the value is copied into every segment model registered under
                // the key.
                if (resourceModel.type == ResourceData.ResourceType.FONT_SIZE || resourceModel.type == ResourceData.ResourceType.FONT_WEIGHT || resourceModel.type == ResourceData.ResourceType.TEXT_COLOR || resourceModel.type == ResourceData.ResourceType.TEXT_CONTENT) {
                    textSet.addAll(resourceModel.view!!)
                    resourceModel.richText.forEach { richTextItem ->
                        applyRichTextField(richTextItem, resourceModel)
                    }
                } else {
                    applyResource(context, resourceModel.type!!, resourceModel.resourceValue!!, resourceModel.view!!, resourceModel, dataMap)
                }
            }
        }
    }

    private fun applyRichText(context: Context, textWidget: TextWidget) {
        // Rebuilds the whole text from its segments on every call, so a value written by
        // applyRichTextField shows on the next call. Segments with empty content or content still
        // starting with "${" are left out, as are placeholder colours and sizes: segments "Hi "
        // and "${name}" show just "Hi " until the name arrives.
        if (textWidget.view.textModel == null) {
            return
        }
        // Drops the extra top and bottom font padding, so the text height follows the font's own
        // metrics.
        textWidget.view.includeFontPadding = false

        val spannableStringBuilder = SpannableStringBuilder()
        val content = textWidget.view.textModel!!.text
        content.forEach {
            if (!StringUtils.isNotEmpty(it.content)) {
                return@forEach
            }
            if (it.content!!.startsWith(DATA_PREFIX)) {
                // 如果是resource,整段为resource,等替换之后刷新text.此处跳过字段设置
                return@forEach
            }
            val spannableString = SpannableString(it.content!!)
            if (it.color != null) {
                if (!it.color!!.startsWith(DATA_PREFIX)) {
                    // 如果是resource,色值暂时设置不了,跳过
                    val parseColor = ColorParser.parse(it.color!!)
                    spannableString.setSpan(
                        ForegroundColorSpan(parseColor),
                        0,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            if (it.fontWeight != null) {
                // Only bold and semibold add weight, drawn as fake bold; normal and any other
                // weight add nothing.
                when (it.fontWeight) {
                    "bold", "semibold" -> {
                        val boldSpan = BoldSpan()
                        spannableString.setSpan(
                            boldSpan,
                            0,
                            spannableString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }

                    "normal" -> {}
                }
            }
            if (it.fontSize != null) {
                val fontSize = it.fontSize!!
                if (!fontSize.startsWith(DATA_PREFIX)) {
                    // 如果是resource,字号暂时设置不了,跳过
                    val parseFontSize = fontSize.toPixels()
                    spannableString.setSpan(
                        AbsoluteSizeSpan(parseFontSize, false),
                        0,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            spannableStringBuilder.append(spannableString)
        }
        textWidget.view.text = spannableStringBuilder
    }

    private fun applyRichTextField(model: RichTextModel, resourceModel: ResourceData) {
        // Copies an arrived value into the matching field of one segment; other resource types
        // leave the segment unchanged.
        when (resourceModel.type) {
            ResourceData.ResourceType.TEXT_COLOR -> model.color = resourceModel.resourceValue
            ResourceData.ResourceType.FONT_SIZE -> model.fontSize = resourceModel.resourceValue
            ResourceData.ResourceType.FONT_WEIGHT -> model.fontWeight = resourceModel.resourceValue
            ResourceData.ResourceType.TEXT_CONTENT -> model.content = resourceModel.resourceValue
            else -> {}
        }
    }

    // 应用布局
    private fun applyLayout(view: IWidget, viewLayout: LayoutViewModel?) {
        // A null layout is skipped; otherwise the widget's own applyLayout does the work.
        if (viewLayout == null) {
            return
        }
        view.apply {
            applyLayout(viewLayout)
        }
    }

    // copy 字段
    fun copyFields(view: View, model: BaseViewModel) {
        // Copies every public field of the model onto the public view field of the same name by
        // reflection; a model field with no matching public field on the view makes getField throw
        // NoSuchFieldException, which is not caught here.
        model::class.java.fields.forEach { field ->
            val name: String = field.name
            val viewField = view::class.java.getField(name)
            viewField[view] = field[model]
        }
    }

    // 绑定action
    private fun bindAction(context: Context, view: IWidget, viewAction: ActionViewModel?, resourceMap: HashMap<String, ResourceData>) {
        // Only a click with a non-blank url gets a listener. Report fields are resolved with
        // parseResource into busMap, which is then attached to the JUMPURL entry for
        // trackAndInvoke. eid and cid are always resolved, but eid enters busMap only when
        // non-blank, and business info only when cid is non-empty.
        if (viewAction?.click != null) {
            val clickAction = viewAction.click!!
            if (!(clickAction.url.isNullOrBlank())) {
                val busMap = HashMap<String, ResourceData>()
                if (clickAction.report != null) {
                    val eidResourceModel = parseResource(context, resourceMap, ResourceData.ResourceType.EID, clickAction.report!!.eid, view)
                    val cidResourceModel = parseResource(context, resourceMap, ResourceData.ResourceType.CID, clickAction.report!!.cid, view)
                    if (!clickAction.report?.pid.isNullOrBlank()) {
                        val resourceModel = parseResource(context, resourceMap, ResourceData.ResourceType.PID, clickAction.report!!.pid, view)
                        busMap["pid"] = resourceModel
                    }
                    if (!clickAction.report?.buttonName.isNullOrBlank()) {
                        val resourceModel = parseResource(context, resourceMap, ResourceData.ResourceType.BUTTON_NAME, clickAction.report!!.buttonName, view)
                        busMap["buttonName"] = resourceModel
                    }
                    if (!clickAction.report?.eid.isNullOrBlank()) {
                        busMap["eid"] = eidResourceModel
                    }
                    if (StringUtils.isNotEmpty(clickAction.report!!.cid)) {
                        busMap["cid"] = cidResourceModel
                        clickAction.report?.busInfo?.run {
                            // A JSONObject bus-info adds one BUSINFO_ITEM per key; a plain string
                            // adds a single BUSINFO entry under "bus-info", which trackAndInvoke
                            // reads as a whole map.
                            if (this is JSONObject) {
                                innerMap.keys.forEach {
                                    val resourceModel = parseResource(context, resourceMap, ResourceData.ResourceType.BUSINFO_ITEM, this.getString(it), view)
                                    busMap[it] = resourceModel
                                }
                            } else if (this is String) {
                                val resourceModel = parseResource(context, resourceMap, ResourceData.ResourceType.BUSINFO, this, view)
                                busMap["bus-info"] = resourceModel
                            }
                        }
                    }
                }
                // For a literal url the listener is bound inside this parseResource call; for a
                // "${...}" url it is bound when render applies the entry. Either way the listener
                // reads this busMap only when clicked.
                parseResource(context, resourceMap, ResourceData.ResourceType.JUMPURL, clickAction.url, view).resourceMap = busMap
            }
        }
    }

    // copy 通用模型
    private fun bindBase(context: Context, view: IWidget, viewModel: BaseViewModel, resourceMap: HashMap<String, ResourceData>) {
        // Order: style first, then layout, then the click action.
        applyStyle(context, resourceMap, view, viewModel.style)
        applyLayout(view, viewModel.layout)
        bindAction(context, view, viewModel.action, resourceMap)
    }

    private fun applyStyle(context: Context, resourceMap: HashMap<String, ResourceData>, customerView: IWidget, viewModelStyle: StyleViewModel?) {
        if (viewModelStyle == null) {
            return
        }
        // Each style attribute may be a literal, a placeholder or an expression; after they are
        // registered, the whole style model is passed to the widget's own applyStyle.
        parseResource(context, resourceMap, ResourceData.ResourceType.BACKGROUND, viewModelStyle.background, customerView)
        parseResource(context, resourceMap, ResourceData.ResourceType.BORDER_RADIUS, viewModelStyle.borderRadius, customerView)
        parseResource(context, resourceMap, ResourceData.ResourceType.BORDER_STYLE, viewModelStyle.borderStyle, customerView)
        parseResource(context, resourceMap, ResourceData.ResourceType.BORDER_COLOR, viewModelStyle.borderColor, customerView)
        parseResource(context, resourceMap, ResourceData.ResourceType.BORDER_WIDTH, viewModelStyle.borderWidth, customerView)
        parseResource(context, resourceMap, ResourceData.ResourceType.OPACITY, viewModelStyle.opacity, customerView)
        customerView.applyStyle(viewModelStyle)
    }

    fun filterLeafData(dataMap: HashMap<String, ResourceData>, orgDataMap: java.util.HashMap<String, Any>) {
        // Leaf values are collected by DataResolver starting from an empty key prefix, then copied
        // into dataMap, replacing any entry under the same key; null results are skipped.
        val leafMap = java.util.HashMap<String, ResourceData>()
        DataResolver.collectLeafData(dataMap, orgDataMap, leafMap, "")
        leafMap.keys.forEach {
            val resourceData = leafMap[it] ?: return@forEach
            dataMap[it] = resourceData
        }
    }

    fun registerTemplate(template: MagicCubeCustomerFactoryTemplate) {
        // A single TypeName takes precedence when both annotations are present, and a template
        // with neither is ignored. Registering a name again replaces the earlier template.
        if (template.javaClass.isAnnotationPresent(TypeName::class.java)) {
            val typeName = template.javaClass.getAnnotation(TypeName::class.java)!!
            customTemplates[typeName.name] = template
        } else if (template.javaClass.isAnnotationPresent(TypeNames::class.java)) {
            val typeNames = template.javaClass.getAnnotation(TypeNames::class.java)!!
            for (name in typeNames.names) {
                customTemplates[name] = template
            }
        }
    }

    fun isActivityDead(activity: Activity?): Boolean {
        // isDestroyed exists only from API 17, so older devices are judged on isFinishing alone.
        return activity == null || activity.isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
    }

    fun applyInverseDensity(value: Float): Float {
        // Divides and adds a half: 100 with inverseDensity 2 gives 50.5, which truncates to the
        // nearest whole number.
        return value / inverseDensity!! + 0.5f
    }

    // 将 rpx / px 尺寸转换为像素值
    fun String.toPixels(): Int {
        // rpx is relative to a screen 750 units wide: "375rpx" on a 1080-pixel screen is 375 times
        // 1.44, which is 540. "10px" at density 3 is 30. The rpx test comes first because "rpx"
        // also ends with "px". Any other suffix gives 0, and with density unset rpx input also
        // returns 0.
        val pixels: Int = if (endsWith("rpx")) {
            (substring(0, indexOf("rpx")).toFloat() * (UIUtils.getScreenWidth() / 750.0f)).toInt()
        } else if (!endsWith("px")) {
            0
        } else {
            (substring(0, indexOf("px")).toFloat() * density!! + 0.5f).toInt()
        }
        if (density == null) {
            return 0
        }
        return pixels
    }

    // 将 rpx / px / 百分比 尺寸转换为 MagicValue
    fun String.toMagicValue(): MagicValue {
        // Same unit rules as toPixels, but keeps a float and adds percentages: "50%" gives
        // MagicValue(50, PERCENT), "100%" gives PERCENT_100 (checked before the general % branch),
        // and unknown text gives ZERO. With density unset, rpx and % input also return ZERO.
        var value = MagicValue.ZERO
        if (endsWith("rpx")) {
            val pixels = substring(0, indexOf("rpx")).toFloat() * (UIUtils.getScreenWidth() / 750.0f)
            value = MagicValue(pixels, MagicUnit.PIXEL)
        } else if (endsWith("px")) {
            val pixels = substring(0, indexOf("px")).toFloat() * density!! + 0.5f
            value = MagicValue(pixels, MagicUnit.PIXEL)
        } else if (equals("100%", ignoreCase = true)) {
            value = MagicValue.PERCENT_100
        } else if (endsWith("%")) {
            value = MagicValue(substring(0, indexOf("%")).toFloat(), MagicUnit.PERCENT)
        }
        if (density == null) {
            return MagicValue.ZERO
        }
        return value
    }

    // 去掉 ${ } 包裹,取出数据key
    fun String.extractPlaceholderKey(): String {
        // "${user.name}" gives "user.name": only the first "${" and everything from the last '}'
        // are removed. Text without '}' makes substring throw.
        val keyWithSuffix = replaceFirst(DATA_PREFIX, "")
        return keyWithSuffix.substring(0, keyWithSuffix.lastIndexOf("}"))
    }

    fun setDensity(density: Float?) {
        // Must be set before any px value is converted.
        MagicCubeParser.density = density
    }

    fun getDensity(): Float? {
        return density
    }

    fun setUnitRatio(ratio: Float) {
        unitRatio = ratio
    }

    fun getUnitRatio(): Float {
        return unitRatio
    }

    fun setInverseDensity(inverseDensity: Float?) {
        MagicCubeParser.inverseDensity = inverseDensity
    }

    fun getInverseDensity(): Float? {
        return inverseDensity
    }

    fun expandChildren(context: Context, it: BaseViewModel?, dataMap: HashMap<String, ResourceData>, container: ContainerWidget) {
        // Builds the children of a container whose construction was postponed by m-if, using the
        // map stored on its MIF entry. It follows buildLayout's in-list rules: every child is
        // built with hasForEach true, so nested m-if conditions are evaluated at once, and m-for
        // children are built immediately from the data under their list key. A null model, or one
        // that is not a LayoutViewModel, does nothing.
        if (it != null && it is LayoutViewModel) {
            it.childList?.forEachIndexed { _, childModel ->
                if (childModel.mFor != null) {
                    val resourceValue = childModel.mFor!!.extractPlaceholderKey()
                    val resItem = dataMap[resourceValue]
                    val resItemChildrenList = resItem?.childrenList
                    if (resItem != null && resItemChildrenList != null) {
                        resItemChildrenList.forEach { itemChildMap ->
                            // 合并单项数据与外层数据
                            val forEachMap = HashMap<String, ResourceData>()
                            forEachMap.putAll(itemChildMap)
                            // As in buildLayout, outer entries overwrite item entries that share a
                            // key.
                            forEachMap.putAll(dataMap)
                            var addWidget: IWidget? = null
                            if (childModel is LayoutViewModel) {
                                addWidget = buildLayout(context, childModel, forEachMap, container, true)
                                render(context, itemChildMap)
                            }

                            if (childModel is ImageViewModel) {
                                addWidget = buildImage(context, childModel, forEachMap, container, true)
                                render(context, itemChildMap)
                            }

                            if (childModel is LottieViewModel) {
                                //初始化Lottie
                                addWidget = buildLottie(context, childModel, forEachMap, container, true)
                                render(context, itemChildMap)
                            }

                            if (childModel is TextViewModel) {
                                addWidget = buildText(context, childModel, forEachMap, container, true)
                                render(context, itemChildMap)
                            }

                            if (childModel is CustomerViewModel) {
                                addWidget = buildCustomer(context, childModel, forEachMap, container, true)
                                render(context, itemChildMap)
                            }

                            if (childModel is SpanViewModel) {
                                addWidget = buildSpan(context, childModel, forEachMap, container, true)
                                render(context, itemChildMap)
                            }

                            if (childModel is ProgressViewModel) {
                                addWidget = buildProgress(context, childModel, forEachMap, container, true)
                                render(context, itemChildMap)
                            }
                            addWidget?.let { container.addChild(it) }
                        }
                    }
                } else {
                    if (childModel is LayoutViewModel) {
                        buildLayout(context, childModel, dataMap, container, true)?.let { view ->
                            if (!container.contains(view)) {
                                container.addChild(view)
                            }
                        }
                        // Only layout children trigger a render of the whole map here, as in
                        // buildLayout.
                        render(context, dataMap)
                    }

                    if (childModel is ImageViewModel) {
                        buildImage(context, childModel, dataMap, container, true)?.let { square ->
                            if (!container.contains(square)) {
                                container.addChild(square)
                            }
                        }
                    }

                    if (childModel is LottieViewModel) {
                        buildLottie(context, childModel, dataMap, container, true)?.let { view ->
                            if (!container.contains(view)) {
                                container.addChild(view)
                            }
                        }
                    }

                    if (childModel is TextViewModel) {
                        buildText(context, childModel, dataMap, container, true)?.let { view ->
                            if (!container.contains(view)) {
                                container.addChild(view)
                            }
                        }
                    }

                    if (childModel is CustomerViewModel) {
                        buildCustomer(context, childModel, dataMap, container, true)?.let { view ->
                            if (!container.contains(view)) {
                                container.addChild(view)
                            }
                        }
                    }

                    if (childModel is SpanViewModel) {
                        buildSpan(context, childModel, dataMap, container, true)?.let { msg ->
                            if (!container.contains(msg)) {
                                container.addChild(msg)
                            }
                        }
                    }

                    if (childModel is ProgressViewModel) {
                        buildProgress(context, childModel, dataMap, container, true)?.let { msg ->
                            if (!container.contains(msg)) {
                                container.addChild(msg)
                            }
                        }
                    }
                }
            }
        }

    }

    fun setCustomTemplates(customTemplates: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>) {
        // Replaces the whole registry; templates registered earlier are lost unless the new map
        // holds them.
        MagicCubeParser.customTemplates = customTemplates
    }

    fun setJumpUrlHandler(handler: ((String) -> Unit)?) {
        // Affects only listeners bound after this call, since each listener keeps the handler
        // chosen when it was bound.
        MagicCubeParser.jumpUrlHandler = handler
    }

    fun setDefaultJumpUrlHandler(handler: ((String) -> Unit)?) {
        MagicCubeParser.defaultJumpUrlHandler = handler
    }

    fun setCurrentPageId(pageId: String) {
        MagicCubeParser.currentPageId = pageId
    }

    fun getJumpUrlHandler(): ((String) -> Unit)? {
        return jumpUrlHandler
    }

    fun getDefaultJumpUrlHandler(): ((String) -> Unit)? {
        return defaultJumpUrlHandler
    }

    fun getCurrentPageId(): String {
        return currentPageId
    }

    fun getCustomTemplates(): ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate> {
        // Returns the live map, so changes made to it are seen by later buildCustomer calls.
        return customTemplates
    }

    class BoldSpan : CharacterStyle() {
        /**
         * Sets fake bold on the paint, which thickens the glyphs even when the font has no bold
         * face.
         */
        override fun updateDrawState(tp: TextPaint?) {
            tp?.isFakeBoldText = true
        }
    }

    /**
     * Counts the DSL cards bound and those bound with empty data; an empty bind is reported.
     */
    object Monitor {
        @Volatile
        var bindCount = 0
            private set

        @Volatile
        var emptyDataCount = 0
            private set

        fun onBindStart() {
            bindCount++
        }

        fun onEmptyData() {
            // The report carries the bind count at that moment as text, under the fail_reason
            // "empty_data".
            emptyDataCount++
            ReportHelper.reportError(hashMapOf("fail_reason" to "empty_data", "bind_count" to bindCount.toString()))
        }
    }

    object ResultCode {
        /**
         * In the code here, render returns success (0) when it completes and code1006 when it
         * caught an exception.
         */
        val unknown = -1
        val success = 0
        val code1001 = 1001
        val code1002 = 1002
        val code1003 = 1003
        val code1004 = 1004
        val code1005 = 1005
        val code1006 = 1006
        val code1007 = 1007
        val code1008 = 1008
        val code1009 = 1009
        val code2001 = 2001
        val code4002 = 4002
        val code4001 = 4001
    }
}
