/*
 * A single-method callback that returns a raw List of results to its caller.
 */
package app.dialog;

import java.util.List;

public interface ResultCallback {
    void onResult(List list);
}
