package com.cytavel.magiccube.v2.click.report

/**
 * A custom report raised by a MagicCube card, handed to a
 * [com.cytavel.magiccube.v2.click.CubeReportListener].
 */
interface CubeAdapter
