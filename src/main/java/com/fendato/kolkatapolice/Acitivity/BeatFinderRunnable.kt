/*
 * Runs the activity's ExuteBeatFinder on whichever thread executes this runnable.
 */
package com.fendato.kolkatapolice.Acitivity

internal class BeatFinderRunnable(private val clickListener: BeatNoClickListener) : Runnable {

    override fun run() {
       clickListener.activity.ExuteBeatFinder()

    }
}
