package com.cytavel.userbundle.business.medal.view.layoutmanager

import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Settles the medal banner with a medal in its middle.
 */
class CenterSnapHelper : LinearSnapHelper()
