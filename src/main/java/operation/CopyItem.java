package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

/**
 * Copies the item's file to its target path; the source stays.
 * Fails when the item has no target path.
 */
public class CopyItem extends OperationItem {

    public CopyItem(Object data) {
        super(data, OperationParam.TYPE_COPY);
    }

    @Override
    public boolean execute(Context context, OperationParam param) {
        return transfer(true);
    }
}
