package com.belvetec.ang

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest : ServerTest() {
    @Test
    fun starts() {
        val a = launch()
        println("STATE " + a.binding.pageAccel.tvConnState.text + " | " + a.binding.pageProfile.tvDays.text + " | " + a.binding.pageLines.tvLinesEmpty.text+ " | " + a.connectionPhase)
    }
}
