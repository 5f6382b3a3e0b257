package com.pelbetec.app.analysis

/** Thrown when a TravelServer request requires a signed-in session. */
class AuthRequiredException : ServerException("")
