package com.example.ui.splash

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.example.R

/** The short sound of the boot splash; silent if the device cannot play it. */
object BootSplashChime {
    fun play(context: Context) {
        try {
            val player = MediaPlayer.create(
                context.applicationContext, R.raw.noti,
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build(), 0,
            ) ?: return
            player.setOnCompletionListener { it.release() }
            player.start()
        } catch (_: Exception) {
        }
    }
}
