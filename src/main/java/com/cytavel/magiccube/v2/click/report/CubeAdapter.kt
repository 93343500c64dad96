package com.cytavel.magiccube.v2.click.report

/**
 * A report a card hands to its CubeReportListener. Its content comes with the renderer; nothing in
 * the build reads it yet.
 */
interface CubeAdapter
