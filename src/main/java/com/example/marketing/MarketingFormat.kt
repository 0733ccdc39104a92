/*
 * Output formats. The painter renders STORY and AD at 720×1280 and FEED at 720×720.
 */
package com.example.marketing

enum class MarketingFormat { STORY, FEED, AD }
