/*
 * Holds the config, with every field nullable, including the HtmlInfo entries keyed by string.
 */
package com.cytavel.skbooster.module

data class ConfigData (
   val mainSwitch:Boolean?,
   val androidConfig:SwitchInfo?,
   val preLink:String?,
   val htmlInfo:Map<String,HtmlInfo>?,
)
