/*
 * IOException that carries a failure stage code. getFailureStage returns the stored code, and
 * isImmediateFailure is true only for stage 0.
 */
package com.welderel.utils;

import java.io.IOException;

public final class UnrecognizedFormatException extends IOException {

    public final static int FAILURE_STAGE_0 = 0;       // immediate failure
    public final static int FAILURE_STAGE_1 = 1;
    public final static int FAILURE_STAGE_2 = 2;
    public final static int FAILURE_STAGE_UNKNOWN = 3;
    private static final long serialVersionUID = -308639553923442123L;

    private final int mFailureStage;

    /**
     * The stage is stored unchecked, so values outside the FAILURE_STAGE constants are kept as
     * given.
     */
    public UnrecognizedFormatException(String detailMessage, int failureStage) {
        super(detailMessage);
        mFailureStage = failureStage;
    }

    /**
     * @return one of UnrecognizedFormatException.FAILURE_STAGE_* constant values
     */
    public int getFailureStage() {
        return mFailureStage;
    }

    /**
     * @return true if the failure happened at stage 0
     */
    public boolean isImmediateFailure() {
        return (mFailureStage == FAILURE_STAGE_0);
    }
}
