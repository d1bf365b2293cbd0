package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

import java.io.File;

/**
 * Deletes the item's file for good. A file that is already gone counts as deleted.
 */
public class DeleteItem extends OperationItem {

    public DeleteItem(Object data) {
        super(data, OperationParam.TYPE_DELETE);
    }

    @Override
    public boolean execute(Context context, OperationParam param) {
        String source = getSourcePath();
        if (source == null) {
            return false;
        }
        File file = new File(source);
        return !file.exists() || file.delete();
    }
}
