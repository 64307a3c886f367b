/*
 * Callback interface whose single method receives a ParallaxState.
 */
package com.welderel;

public interface ParallaxAttachListener {
void onParallaxAttached(ParallaxState state);
}
