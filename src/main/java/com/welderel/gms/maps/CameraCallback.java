package com.welderel.gms.maps;

/**
 * Callbacks for notification of camera animation state changes.
 */
public interface CameraCallback
{
    void onStart();

    void onFinish();

    /**
     * Also called when the animation cannot start at all.
     */
    void onCancel();
}
