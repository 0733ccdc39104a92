/*
 * Returns the view model's rhopoApi, exactly as fetchCopilotoApi does.
 */
package com.example.ui.screens

import com.example.data.remote.ApiService
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun fetchCopilotoApiAgain(viewModel: AdminViewModel): ApiService = viewModel.rhopoApi
