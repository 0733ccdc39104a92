package com.example.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.RetailGreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Background gradient stops and text colours used only by this splash screen.
 */
private val SplashDeep = Color(0xFF071510)
private val SplashMid = Color(0xFF0A2E1F)
private val SplashMint = Color(0xFF7DCEA0)
private val SplashFog = Color(0xFFE8F2EB)

/**
 * Plays a timed intro once when it enters composition and then calls onFinished, roughly 3.9 s
 * plus 880 ms of flash and fade after the chime call returns. Every visual property is an
 * Animatable driven by a single LaunchedEffect, so recomposition reads the current values without
 * restarting the sequence.
 */
@Composable
fun BootSplashScreen(
    onFinished: () -> Unit,
    playSound: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Logo starts invisible and at 72% size, so it fades and grows in together.
    val logoAlpha = remember { Animatable(0f) }
    val logoScale = remember { Animatable(0.72f) }
    val wordAlpha = remember { Animatable(0f) }
    // Vertical offset in dp for the wordmark, which rises from 14 to 0 as it fades in.
    val wordY = remember { Animatable(14f) }
    val tagAlpha = remember { Animatable(0f) }
    val barAlpha = remember { Animatable(0f) }
    // Fraction in 0..1 shared by the percentage label and the progress bar, so both always agree.
    val progress = remember { Animatable(0f) }
    // Starts fully opaque. It fades the whole screen out at the end rather than in at the start.
    val overlayAlpha = remember { Animatable(1f) }
    // Alpha of the full-screen flash layer drawn on top of everything else.
    val flashAlpha = remember { Animatable(0f) }
    val context = LocalContext.current

    // The glow keeps pulsing independently of the timed sequence until the composable leaves
    // composition.
    val glowPulse = rememberInfiniteTransition(label = "glow")
    val glow by glowPulse.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glowPulse"
    )

    // Keyed on Unit, so the sequence runs once per entry into composition. Leaving composition
    // cancels it and all its child launches, and onFinished is then never called.
    LaunchedEffect(Unit) {
        if (playSound) {
            // Runs before the animations are scheduled, so every delay below is measured from when
            // this call returns.
            BootSplashChime.play(context)
        }

        // Each launch returns immediately, so these animations run in parallel and their delays
        // all count from the same start.
        launch {
            logoAlpha.animateTo(1f, tween(700, delayMillis = 180, easing = FastOutSlowInEasing))
        }
        // Overshoots to 1.04 and settles back to 1: growth ends at 930 ms and the settle ends at
        // 1210 ms.
        launch {
            logoScale.animateTo(
                1.04f,
                tween(750, delayMillis = 180, easing = FastOutSlowInEasing)
            )
            logoScale.animateTo(1f, tween(280, easing = FastOutSlowInEasing))
        }
        // Alpha and offset share the same delay and duration, so the wordmark fades and rises in
        // step from 720 to 1320 ms.
        launch {
            delay(720)
            wordAlpha.animateTo(1f, tween(600, easing = FastOutSlowInEasing))
        }
        launch {
            delay(720)
            wordY.animateTo(0f, tween(600, easing = FastOutSlowInEasing))
        }
        // A single alpha drives both small captions, so they appear together from 1000 to 1500 ms.
        launch {
            delay(1000)
            tagAlpha.animateTo(1f, tween(500))
        }
        launch {
            delay(1250)
            barAlpha.animateTo(1f, tween(400))
        }
        // The bar fills from 1400 to 3800 ms, which is just before the flash begins at 3900 ms.
        launch {
            delay(1400)
            progress.animateTo(1f, tween(2400, easing = FastOutSlowInEasing))
        }

        // This delay runs alongside the launched children, so it also counts from the start. The
        // steps after it run one after another: 180 ms flash up, 280 ms flash down, 420 ms fade
        // out.
        delay(3900)
        flashAlpha.animateTo(0.7f, tween(180))
        flashAlpha.animateTo(0f, tween(280))
        overlayAlpha.animateTo(0f, tween(420, easing = FastOutSlowInEasing))
        // Called only after the overlay has reached zero alpha.
        onFinished()
    }

    // Box children draw in declaration order, and this outer alpha fades the whole stack at once,
    // flash layer included.
    Box(
        modifier = modifier
            .fillMaxSize()
            .alpha(overlayAlpha.value)
            .background(
                Brush.verticalGradient(
                    listOf(SplashDeep, SplashMid, Color(0xFF06140F))
                )
            )
    ) {
        // Centre glow. Its alpha ranges from 0.35 × 0.42 ≈ 0.15 to 0.8 × 0.42 = 0.336 as the pulse
        // cycles.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        listOf(
                            RetailGreen.copy(alpha = glow * 0.42f),
                            Color.Transparent
                        )
                    )
                )
        )

        // Vignette that darkens the edges over the glow.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.5f)
                        )
                    )
                )
        )

        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 32.dp)
                .widthIn(max = 320.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Scale is applied before alpha; both read the Animatables, so this recomposes every
            // animation frame.
            Image(
                painter = painterResource(R.drawable.ic_brand_logo),
                contentDescription = "VENTORA",
                modifier = Modifier
                    .fillMaxWidth(0.78f)
                    .scale(logoScale.value)
                    .alpha(logoAlpha.value),
                contentScale = ContentScale.Fit
            )

            // The caption above the wordmark shares its alpha with "Listo para operar" below.
            Spacer(Modifier.height(14.dp))

            Text(
                text = "SISTEMA DE PUNTO DE VENTA",
                modifier = Modifier.alpha(tagAlpha.value),
                color = SplashFog.copy(alpha = 0.55f),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(4.dp))

            // The offset is applied as top padding, so it changes layout height. The wordmark and
            // everything below it in the column shift down by up to 14 dp and rise together.
            Text(
                text = "VENTORA",
                modifier = Modifier
                    .alpha(wordAlpha.value)
                    .padding(top = wordY.value.dp),
                color = SplashFog,
                fontSize = 42.sp,
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.SansSerif,
                letterSpacing = 3.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(6.dp))

            Text(
                text = "Listo para operar",
                modifier = Modifier.alpha(tagAlpha.value),
                color = SplashMint,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        // The loading block fades in from 1250 to 1650 ms, before progress starts moving.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 36.dp, vertical = 48.dp)
                .alpha(barAlpha.value),
            horizontalAlignment = Alignment.Start
        ) {
            // toInt truncates, so for example 0.996 shows 99%. The label reads 100% only when
            // progress reaches exactly 1.
            Text(
                text = "Cargando  ${(progress.value * 100).toInt()}%",
                color = SplashFog.copy(alpha = 0.5f),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 1.5.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // The lambda form reads progress during drawing rather than as a fixed value captured
            // when the indicator is created.
            LinearProgressIndicator(
                progress = { progress.value },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(5.dp),
                color = SplashMint,
                trackColor = Color.White.copy(alpha = 0.1f),
                strokeCap = StrokeCap.Round
            )
        }

        // Drawn last, so at its 0.7 peak it covers every other layer.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .alpha(flashAlpha.value)
                .background(Color(0xFFEEF2EC))
        )
    }
}
