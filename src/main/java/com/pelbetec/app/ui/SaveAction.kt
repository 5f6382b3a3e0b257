package com.pelbetec.app.ui

/**
 * Toestand en actie van een opslaan-knop.
 */
data class SaveAction(
    val saved: Boolean,
    val busy: Boolean,
    val onSave: () -> Unit,
)
