package task;

/**
 * The outcome of a background task: {@link #CODE_SUCCESS} with its data, or another code with no
 * data.
 */
public class TaskResult {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILED = 0;

    private final int code;
    private final Object data;

    public TaskResult(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public static TaskResult success(Object data) {
        return new TaskResult(CODE_SUCCESS, data);
    }

    public static TaskResult failed() {
        return new TaskResult(CODE_FAILED, null);
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
