package com.prisario.file.entity;

import java.io.Serializable;

/**
 * What a running file operation is (copy, move, delete, hide, ...) and how its progress and
 * access screens look. The progress dialog picks its title from the type; a full-screen param
 * keeps the system bars hidden, as over an immersive preview.
 */
public class OperationParam implements Serializable {
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_COPY = 2;
    public static final int TYPE_MOVE = 3;
    public static final int TYPE_RENAME = 4;
    public static final int TYPE_HIDE = 5;
    public static final int TYPE_UNHIDE = 6;
    public static final int TYPE_RECYCLE = 7;
    public static final int TYPE_RESTORE = 8;

    /** Moving items to the recycle bin. */
    public static final OperationParam RECYCLE = new OperationParam(TYPE_RECYCLE);
    /** Moving vault items back to their original place. */
    public static final OperationParam UNHIDE = new OperationParam(TYPE_UNHIDE);
    /** Moving items out of the recycle bin. */
    public static final OperationParam RESTORE = new OperationParam(TYPE_RESTORE);

    private final int operationType;
    private boolean fullScreen;

    public OperationParam(int operationType) {
        this.operationType = operationType;
    }

    public OperationParam(int operationType, boolean fullScreen) {
        this.operationType = operationType;
        this.fullScreen = fullScreen;
    }

    public int getOperationType() {
        return operationType;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
