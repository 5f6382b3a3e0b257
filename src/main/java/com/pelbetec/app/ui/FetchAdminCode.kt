package com.pelbetec.app.ui

import com.pelbetec.app.analysis.TravelServer

/** Fetches the admin code from the travel server. */
internal suspend fun fetchAdminCode(url: String): Result<String> = runCatching { TravelServer(url).adminCode() }
