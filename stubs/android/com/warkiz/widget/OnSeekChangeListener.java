// Stand-in for the IndicatorSeekBar widget library (com.warkiz.widget), compiled with the app:
// that library is not served by the package registry here.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
