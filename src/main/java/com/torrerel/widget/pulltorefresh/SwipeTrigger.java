package com.torrerel.widget.pulltorefresh;

/**
 * Callbacks a header (or footer) of SwipeToLoadLayout gets while it is pulled, released,
 * finishes loading and goes back to rest.
 */
public interface SwipeTrigger {

    /**
     * A pull starts and the view begins to show.
     */
    void onPrepare();

    /**
     * @param y         how far the view is pulled out, in pixels
     * @param isComplete true while the view goes back after loading finished
     * @param automatic  true while the layout moves the view itself, false while the finger does
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /**
     * Released past the trigger distance: loading starts.
     */
    void onRelease();

    /**
     * Loading finished; the view goes back.
     */
    void onComplete();

    /**
     * The view is hidden again.
     */
    void onReset();
}
