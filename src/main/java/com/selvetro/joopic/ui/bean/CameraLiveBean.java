/*
 * Keeps live-view state for the camera screen: whether live view is on, whether its panel accepts
 * changes, and the zoom, grid, diagonal and histogram display switches. The switch setters do
 * nothing while the panel is disabled, so the panel must be enabled before they are set. It also
 * relays live-view results to one listener. It holds a close action that runs at once if live view
 * is already off.
 */
package com.selvetro.joopic.ui.bean;

public class CameraLiveBean {

    private boolean isLiveViewOn;
    private boolean isLiveViewPanelEnabled;
    private boolean isZoomModeOn;
    private boolean showSudokuOverLay;
    private boolean showDiagnalOverLay;
    private boolean showHistoGram;
    private boolean showHistoGramRGB;
    OnLiveViewListener liveViewListener;
    private Runnable closeRunnable;

    public boolean isLiveViewOn() {
        return isLiveViewOn;
    }

    public void setLiveViewOn(boolean liveViewOn) {
        isLiveViewOn = liveViewOn;
    }

    public boolean isLiveViewPanelEnabled() {
        return isLiveViewPanelEnabled;
    }

    /**
     * Disabling the panel leaves the switch values as they were; it only blocks later changes.
     */
    public void setLiveViewPanelEnabled(boolean liveViewPanelEnabled) {
        isLiveViewPanelEnabled = liveViewPanelEnabled;
    }

    public boolean isZoomModeOn() {
        return isZoomModeOn;
    }

    /**
     * Silently ignored while the panel is disabled, as are the other switch setters. The getter
     * then keeps returning the old value, so a caller can't tell the change was dropped.
     */
    public void setZoomModeOn(boolean zoomModeOn) {
        if (!isLiveViewPanelEnabled) return;
        isZoomModeOn = zoomModeOn;
    }

    public boolean isShowSudokuOverLay() {
        return showSudokuOverLay;
    }

    public void setShowSudokuOverLay(boolean showSudokuOverLay) {
        if (!isLiveViewPanelEnabled) return;
        this.showSudokuOverLay = showSudokuOverLay;
    }

    public boolean isShowDiagnalOverLay() {
        return showDiagnalOverLay;
    }

    public void setShowDiagnalOverLay(boolean showDiagnalOverLay) {
        if (!isLiveViewPanelEnabled) return;
        this.showDiagnalOverLay = showDiagnalOverLay;
    }

    public boolean isShowHistoGram() {
        return showHistoGram;
    }

    public void setShowHistoGram(boolean showHistoGram) {
        if (!isLiveViewPanelEnabled) return;
        this.showHistoGram = showHistoGram;
    }

    public boolean isShowHistoGramRGB() {
        return showHistoGramRGB;
    }

    public void setShowHistoGramRGB(boolean showHistoGramRGB) {
        if (!isLiveViewPanelEnabled) return;
        this.showHistoGramRGB = showHistoGramRGB;
    }

    /**
     * Forwards the result without updating isLiveViewOn; with no listener set, the result is
     * dropped.
     */
    public void onLiveViewResult(boolean isLiveviewOn) {
        if(liveViewListener != null){
            liveViewListener.onLiveViewResult(isLiveviewOn);
        }
    }

    public void setLiveViewListener(OnLiveViewListener livewListener) {
        this.liveViewListener = livewListener;
    }

    public Runnable getCloseRunnable() {
        return closeRunnable;
    }

    /**
     * With live view off, a non-null runnable runs right away on the caller's thread and is not
     * stored, so any earlier one stays in place. Otherwise, including when the argument is null,
     * the argument replaces the stored runnable for later retrieval through getCloseRunnable.
     */
    public void setCloseRunnable(Runnable closeRunnable) {
        if (!isLiveViewOn && closeRunnable != null){
            closeRunnable.run();
        }else {
            this.closeRunnable = closeRunnable;
        }
    }

    public interface  OnLiveViewListener {
        void onLiveViewResult(boolean isLiveviewOn);
    }
}
