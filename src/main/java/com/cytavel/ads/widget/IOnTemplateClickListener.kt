package com.cytavel.ads.widget

/**
 * Set on a template to hear of clicks on it.
 */
interface IOnTemplateClickListener
