/*
 * Wraps androidx.biometric to check whether the device can authenticate and to show a prompt that
 * reports the outcome through a callback. disponible can be checked first. autenticar needs a
 * FragmentActivity because BiometricPrompt attaches to it.
 */
package com.example.security

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object BiometricUnlock {

    /**
     * True only when biometrics or the device PIN, pattern or password can be used now, matching
     * the authenticators that the prompt allows.
     */
    fun disponible(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK or
                BiometricManager.Authenticators.DEVICE_CREDENTIAL
        ) == BiometricManager.BIOMETRIC_SUCCESS

    fun autenticar(
        activity: FragmentActivity,
        titulo: String = "Entrar a ELRHOS",
        onResult: (Boolean) -> Unit
    ) {
        val executor = ContextCompat.getMainExecutor(activity)
        // Callbacks run on the main thread through the executor. onResult gets true on success and
        // false on any error, including a user cancel, while a single failed match leaves the
        // prompt open.
        val prompt = BiometricPrompt(
            activity,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    onResult(true)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    onResult(false)
                }

                override fun onAuthenticationFailed() {
                    // biometría no válida; el usuario puede reintentar o usar PIN del sistema
                }
            }
        )
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(titulo)
            .setSubtitle("Huella, cara o PIN del teléfono")
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_WEAK or
                    BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            .build()
        prompt.authenticate(info)
    }
}
