/*
 * Callbacks a camera preview uses to report showing and hiding a focus point, the maximum zoom and
 * zoom changes.
 */
package jp.quatenex.lineplay.android.avatarcamera;

public interface AvatarCameraPreviewListener {
    public abstract void onShowChangedFocus(float x, float y);
    public abstract void onHideChangedFocus();

    public abstract void onSetMaxZoom(int maxZoom);
    public abstract void onZoomChanged(int zoom);

}
