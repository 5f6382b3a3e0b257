/*
 * Shows a confirmation sheet for text shared into the app and saves that text through the
 * repository. onCreate joins the share intent's subject and text, then picks a state: not logged
 * in, a restored result, or a fresh save run in lifecycleScope whose outcome is mapped onto
 * ShareState. The Compose sheet reads the one state holder, so each new value redraws it, and
 * onSaveInstanceState stores the state's name under the key that onCreate reads back. Both sheet
 * buttons end in close.
 */
package com.pelbetec.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.pelbetec.app.data.AddResult
import com.pelbetec.app.ui.TravelTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Лист подтверждения сохранения ссылки, присланной через «Поделиться»
class ShareActivity : ComponentActivity() {

    // Kept across recreation (onSaveInstanceState), so a rotated sheet shows the same result.
    private val state = mutableStateOf(ShareState.SAVING)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Subject comes first, then a newline, then the text; a missing extra is simply skipped.
        val sharedText = buildString {
            intent?.getStringExtra(Intent.EXTRA_SUBJECT)?.let { append(it).append('\n') }
            intent?.getStringExtra(Intent.EXTRA_TEXT)?.let { append(it) }
        }

        val restored = savedInstanceState?.getString("share_state")?.let { ShareState.valueOf(it) }

        // The login check comes first, so it wins even over a restored result.
        if (Session.token == null) {
            // не залогинен — сообщаем и закрываемся по кнопке
            state.value = ShareState.NOT_LOGGED_IN
        } else if (restored == null || restored == ShareState.SAVING) {
            // A save that a rotation cancelled runs again.
            lifecycleScope.launch {
                val start = System.currentTimeMillis()
                val result = (application as TravelApp).repository.addShared(sharedText)
                // держим состояние сохранения минимум 450 мс
                val elapsed = System.currentTimeMillis() - start
                // If saving took 120 ms, this waits 330 ms; if it took 600 ms, the wait is 0.
                delay((450 - elapsed).coerceAtLeast(0))
                state.value = when (result) {
                    is AddResult.Added -> ShareState.SAVED
                    is AddResult.Duplicate -> ShareState.DUPLICATE
                    AddResult.NoLink -> ShareState.NO_LINK
                }
            }
        } else {
            // пересоздание после поворота: показываем тот же результат
            state.value = restored
        }

        // Reading state.value inside composition makes the later assignment from the coroutine
        // redraw the sheet.
        setContent {
            TravelTheme(darkTheme = true) {
                ShareSheet(
                    state = state.value,
                    onDismiss = { close() },
                    onOpenApp = {
                        startActivity(
                            Intent(this, MainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                        close()
                    },
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("share_state", state.value.name)
    }

    private fun close() {
        // The check keeps repeated taps from finishing and animating twice.
        if (!isFinishing) {
            finish()
            @Suppress("DEPRECATION")
            overridePendingTransition(0, android.R.anim.fade_out)
        }
    }
}
