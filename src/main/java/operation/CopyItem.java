package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

import java.io.File;

/**
 * Copies the item's file to its target path; the source stays.
 * Fails when the item has no target path.
 */
public class CopyItem extends OperationItem {

    public CopyItem(Object data) {
        super(data);
    }

    @Override
    public int getOperationType() {
        return OperationParam.TYPE_COPY;
    }

    @Override
    public boolean execute(Context context, OperationParam param) {
        String source = getSourcePath();
        String target = getTargetPath();
        if (source == null || target == null) {
            return false;
        }
        return !source.equals(target) && copyFile(new File(source), new File(target));
    }
}
