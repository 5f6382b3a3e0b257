package com.pelbetec.app

// Состояние окна подтверждения
enum class ShareState { SAVING, SAVED, DUPLICATE, NO_LINK, NOT_LOGGED_IN }
