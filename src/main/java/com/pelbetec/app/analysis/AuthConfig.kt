package com.pelbetec.app.analysis

/** Which sign-in options the server has enabled. */
data class AuthConfig(
    val googleClientId: String?,
    val facebookAppId: String?,
    val facebookClientToken: String?,
    val signup: Boolean,
    // The server's sign-up mode; defaults to "open".
    val signupMode: String = "open",
    // The server's public base URL, if it advertises one. See [AuthHttp.adoptPublicUrl].
    val publicUrl: String? = null,
)
