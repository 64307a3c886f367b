package com.welderel.utils;

class DownloadStatusSwitchMap {
    /**
     * Maps each Download.Status ordinal to a fixed case number from 1 to 3, and unmapped slots
     * stay 0. A constant missing at runtime leaves its slot at 0 instead of failing class
     * initialization.
     */
    static final int[] $SwitchMap$com$welderel$utils$Download$Status = new int[Download.Status.values().length];

    static {
        try {
            $SwitchMap$com$welderel$utils$Download$Status[Download.Status.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$welderel$utils$Download$Status[Download.Status.FINISHED.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $SwitchMap$com$welderel$utils$Download$Status[Download.Status.PENDING.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}
