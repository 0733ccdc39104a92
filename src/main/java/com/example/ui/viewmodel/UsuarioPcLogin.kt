/*
 * Logs a user in through the mobile user login endpoint and returns its response, letting any call
 * failure reach the caller.
 */
package com.example.ui.viewmodel

import com.example.data.model.MovilLoginUsuarioRequest
import com.example.data.model.MovilLoginUsuarioResponse

internal class UsuarioPcLogin(
    private val viewModel: AdminViewModel,
    private val username: String,
    private val password: String
) {
    suspend operator fun invoke(): MovilLoginUsuarioResponse {
        return viewModel.apiService.loginUsuarioMovil(
            MovilLoginUsuarioRequest(username.trim(), password)
        )
    }
}
