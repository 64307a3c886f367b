/*
 * Re-exposes the app's seven generated styleable attribute arrays as public constants, each
 * holding a reference to the same array as its R field, for code that reads these views' custom
 * attributes.
 */
package com.welderel;

/**
 * The attribute sets of the app's custom views (res/values/attrs.xml) under the names the views use.
 */
public final class StyleIds {
    public static final int[] ColoredButton = R.styleable.ColoredButton;
    public static final int[] DownloaderImageCompoundView = R.styleable.DownloaderImageCompoundView;
    public static final int[] com_welderel_ui_RelativeLayoutWithMaxHeight = R.styleable.com_welderel_ui_RelativeLayoutWithMaxHeight;
    public static final int[] LoaderButton = R.styleable.LoaderButton;
    public static final int[] EnhancedImageButton = R.styleable.EnhancedImageButton;
    public static final int[] com_welderel_ui_IntentPreference = R.styleable.com_welderel_ui_IntentPreference;
    public static final int[] com_welderel_ui_TryOneLineTextView = R.styleable.com_welderel_ui_TryOneLineTextView;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StyleIds() {
    }
}
