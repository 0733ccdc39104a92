/*
 * Suspending accessor returning the admin view model's API service for the validation screens.
 */
package com.example.ui.screens

import com.example.ui.viewmodel.AdminViewModel

internal suspend fun rhopoApiOf(viewModel: AdminViewModel) = viewModel.rhopoApi
