package com.example.ui.viewmodel

import com.example.data.model.CategoriesResponse
import com.example.data.remote.ApiService

// -------------------------------------------------------------------------
// CATEGORIES
// -------------------------------------------------------------------------
suspend fun fetchCategories(api: ApiService): CategoriesResponse =
    api.getCategories()
