package com.pelbetec.app.analysis

/**
 * What is known about a shared link before the server analyses it: [originalUrl] as shared,
 * [resolvedUrl] after redirects, and the page's metadata and visible text. Sent by
 * [TravelServer.create].
 */
data class SourceInfo(
    val originalUrl: String,
    val resolvedUrl: String,
    val platform: Platform,
    val sharedText: String = "",
    val title: String? = null,
    val author: String? = null,
    val description: String? = null,
    val pageText: String? = null,
    val thumbnailUrl: String? = null,
)
