package com.pelbetec.app.auth

/** Gebruiker heeft het inlogscherm gesloten. */
class LoginCancelled : Exception()
