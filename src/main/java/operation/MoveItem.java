package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

import java.io.File;

/**
 * Moves the item's file to its target path (another album).
 * Fails when the item has no target path.
 */
public class MoveItem extends OperationItem {

    public MoveItem(Object data) {
        super(data);
    }

    @Override
    public int getOperationType() {
        return OperationParam.TYPE_MOVE;
    }

    @Override
    public boolean execute(Context context, OperationParam param) {
        String source = getSourcePath();
        String target = getTargetPath();
        if (source == null || target == null) {
            return false;
        }
        return moveFile(new File(source), new File(target));
    }
}
