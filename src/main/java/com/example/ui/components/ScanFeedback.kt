package com.example.ui.components

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.example.R

/** Short vibration after a code is read. */
fun vibrateScan(context: Context) {
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    } ?: return
    if (!vibrator.hasVibrator()) return
    vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
}

/** Beep and vibration when a scan is accepted. */
object ScanFeedback {
    enum class Mode { CAMERA, BLUETOOTH }

    fun onScanSuccess(context: Context, mode: Mode) {
        vibrateScan(context)
        // A Bluetooth reader beeps on its own; the camera has no sound of its own.
        if (mode == Mode.CAMERA) play(context, R.raw.escan)
    }

    fun onScanError(context: Context) = play(context, R.raw.err)

    private fun play(context: Context, resId: Int) {
        try {
            val player = MediaPlayer.create(
                context.applicationContext, resId,
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build(), 0,
            ) ?: return
            player.setOnCompletionListener { it.release() }
            player.start()
        } catch (_: Exception) {
        }
    }
}
