package com.example.ui.viewmodel

import android.app.Application
import com.example.sync.LanPcFinder
import com.example.sync.LanPcHit

/** Busca el PC en la red local con el puerto indicado y el esquema actual. */
internal suspend fun reconectarEnLanHits(ctx: Application, puerto: Int, model: AdminViewModel): List<LanPcHit> =
    LanPcFinder.buscar(ctx, puerto, model.useHttps.value)
