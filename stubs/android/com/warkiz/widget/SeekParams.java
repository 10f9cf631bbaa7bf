// Stand-in for the IndicatorSeekBar widget library (com.warkiz.widget), compiled with the app:
// that library is not served by the package registry here.
package com.warkiz.widget;

/**
 * What changed during a seek.
 */
public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
