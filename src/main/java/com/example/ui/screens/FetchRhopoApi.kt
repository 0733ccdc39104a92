/*
 * Returns the view model's rhopoApi as the service for question requests.
 */
package com.example.ui.screens

import com.example.data.remote.ApiService
import com.example.ui.viewmodel.AdminViewModel

internal suspend fun fetchRhopoApi(viewModel: AdminViewModel): ApiService = viewModel.rhopoApi
