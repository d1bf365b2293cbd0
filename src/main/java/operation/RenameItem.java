package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

import java.io.File;

/**
 * Renames the item's file to its target path in the same folder.
 * Fails when the item has no target path.
 */
public class RenameItem extends OperationItem {

    public RenameItem(Object data) {
        super(data);
    }

    @Override
    public int getOperationType() {
        return OperationParam.TYPE_RENAME;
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
