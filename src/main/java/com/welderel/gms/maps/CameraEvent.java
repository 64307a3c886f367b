package com.welderel.gms.maps;

/**
 * Описывает перемещение камеры.
 */
public interface CameraEvent extends NativeWrapper
{

}
