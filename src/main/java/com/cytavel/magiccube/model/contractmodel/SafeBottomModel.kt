package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.parser.SafeBottomParser

/**
 * A "SafeBottom" node: a spacer as high as the screen's bottom safe area.
 */
@TargetParser(targetClazz = SafeBottomParser::class)
class SafeBottomModel : BaseViewModel()
