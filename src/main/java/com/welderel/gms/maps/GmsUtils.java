package com.welderel.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Предоставляет методы для работы со структурами GMS.
 */
public final class GmsUtils
{
    /**
     * Получает требуемый объект из GMS-структуры.
     * @param nativeWrapper - структура.
     * @param clazz - класс.
     * @param <N> - тип клсса.
     * @return - объект требуемого класса или null.
     */
    public static <N> N unwrap(NativeWrapper nativeWrapper, Class<N> clazz)
    {
        // A null wrapper yields null instead of throwing, so callers test one result.
        return nativeWrapper == null ? null : nativeWrapper.unwrap(clazz);
    }

    /**
     * Проверяет, можно ли использовать GMS.
     * @param context - контекст, в котором происходит проверка.
     * @return - true, если GMS можно использовать.
     */
    public static boolean isServiceUsable(Context context)
    {
        // Only these three statuses return false; every other status, including update-required
        // ones, counts as usable.
        switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context))
        {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_INVALID:
            case 16:
                return false;
        }
        return true;
    }
}
