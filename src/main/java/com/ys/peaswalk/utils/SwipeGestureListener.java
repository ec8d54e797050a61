/*
 * Gesture callback that turns flings into counted swipe reports and only logs taps and long
 * presses. onFling classifies the gesture by comparing its start and end points. recordSwipe then
 * sends the direction to DataReporter and increases a persisted counter in the default MMKV store.
 * Every callback that returns a value returns false, so none of them marks the event as consumed.
 */
package com.ys.peaswalk.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.mmkv.MMKV;

import datareport.DataReporter;

public class SwipeGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Minimum distance along one axis, compared against raw MotionEvent coordinates, which are in
     * pixels.
     */
    protected static final float SWIPE_THRESHOLD = 50;

    // Reports the swipe direction and increments the stored swipe counter.
    private void recordSwipe(String type) {
        // The counter starts at 0 when the "Numbers" key is absent, so the first swipe stores 1.
        int number = MMKV.defaultMMKV().decodeInt("Numbers", 0);
        DataReporter.INSTANCE.reportEvent("ssss", type);
        MMKV.defaultMMKV().encode("Numbers", number + 1);
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        Log.d("onLongPress", "onDoubleTap:  " + motionEvent.toString());
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        Log.d("onLongPress", "onDoubleTapEvent:  " + motionEvent.toString());
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Log.d("onLongPress", "onSingleTapConfirmed:  " + motionEvent.toString());
        return false;
    }

    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent evt1, MotionEvent evt2, float velocityX, float velocityY) {
        // Horizontal movement is tested before vertical. A fling from (300,500) to (220,200)
        // records lf even though it moved farther vertically, while a movement of 50 or less on
        // both axes records nothing.
        if (evt1.getX() - evt2.getX() > SWIPE_THRESHOLD) {
            recordSwipe("lf");
        } else if (evt2.getX() - evt1.getX() > SWIPE_THRESHOLD) {
            recordSwipe("ri");
        } else if (evt1.getY() - evt2.getY() > SWIPE_THRESHOLD) {
            recordSwipe("up");
        } else if (evt2.getY() - evt1.getY() > SWIPE_THRESHOLD) {
            recordSwipe("do");
        }
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {
        Log.d("onLongPress", "onLongPress:  " + motionEvent.toString());
    }

    public boolean onScroll(MotionEvent evt1, MotionEvent evt2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

}
