package app.photo.ui.listener;

/**
 * Told when the photo editor hands its edited picture back.
 */
public interface OnFrameAppliedListener {
    void onFrameApplied(int result);
}
