package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

import java.io.File;

/**
 * Moves the item's file to its target path: into the vault or the recycle bin, or back out of
 * them (the operation's param says which).
 * Fails when the item has no target path.
 */
public class HideItem extends OperationItem {

    public HideItem(Object data) {
        super(data);
    }

    @Override
    public int getOperationType() {
        return OperationParam.TYPE_HIDE;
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
