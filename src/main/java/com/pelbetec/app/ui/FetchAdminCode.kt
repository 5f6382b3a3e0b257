package com.pelbetec.app.ui

import com.pelbetec.app.analysis.TravelServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches the admin code from the travel server. */
internal suspend fun fetchAdminCode(url: String): Result<String> =
    withContext(Dispatchers.IO) { runCatching { TravelServer(url).adminCode() } }
