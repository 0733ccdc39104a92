/*
 * Logs a staff user in through UsuarioPcLogin on the IO dispatcher and reports the result once
 * through onDone. A valid reply saves the role and username to prefs, then sets the role, name and
 * modules on the model and clears the investor session. It finally stores unlock credentials and
 * registers the device session.
 */
package com.example.ui.viewmodel

import com.example.data.model.MovilLoginUsuarioResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/** Inicio de sesión de staff con un usuario del PC. */
internal suspend fun loginUsuarioPc(
    model: AdminViewModel,
    username: String,
    password: String,
    onDone: (ok: Boolean, mensaje: String) -> Unit,
) {
    // A failed request ends the call early. HTTP errors get their message from mensajeErrorApi,
    // with a bad-credentials fallback.
    val res: MovilLoginUsuarioResponse = try {
        withContext(Dispatchers.IO) { UsuarioPcLogin(model, username, password)() }
    } catch (e: HttpException) {
        onDone(false, model.mensajeErrorApi(e, "Usuario o contraseña incorrectos"))
        return
    } catch (e: Exception) {
        onDone(false, e.localizedMessage ?: "No se pudo entrar")
        return
    }
    try {
        val usuario = res.usuario
        val rol = usuario?.rolApp.orEmpty().trim()
        // The reply counts as a login only with success true, a user object and a role that is not
        // blank after trimming.
        if (res.success != true || usuario == null || rol.isBlank()) {
            onDone(false, res.message ?: "Usuario o contraseña incorrectos")
            return
        }
        model.prefs.edit()
            .putString("rol", rol)
            .putString("movil_usuario", usuario.username ?: username.trim())
            .apply()
        model.userRole.value = rol
        val nombre = usuario.nombre ?: usuario.username ?: username.trim()
        model.loginUsuarioNombre.value = nombre
        model.aplicarModulos(res.modulos)
        model.clearInvestorSession()
        model.marcarSesion7Dias()
        // Guardar las credenciales en el almacén de desbloqueo local; un fallo aquí no impide el login
        try {
            val us = model.unlockStore()
            us.guardarStaff(username.trim(), password, nombre)
            model.refrescarDesbloqueo()
        } catch (e: Exception) {
        }
        model.registrarSesionDispositivo()
        onDone(true, "Bienvenido, ${nombre.trim()}")
    } catch (e: HttpException) {
        onDone(false, model.mensajeErrorApi(e, "Usuario o contraseña incorrectos"))
    } catch (e: Exception) {
        onDone(false, e.localizedMessage ?: "No se pudo entrar")
    }
}
