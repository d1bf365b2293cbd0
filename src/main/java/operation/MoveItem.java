package operation;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

/**
 * Moves the item's file to its target path (another album); HideItem and RenameItem are moves
 * under their own operation type. Fails when the item has no target path.
 */
public class MoveItem extends OperationItem {

    public MoveItem(Object data) {
        this(data, OperationParam.TYPE_MOVE);
    }

    MoveItem(Object data, int type) {
        super(data, type);
    }

    @Override
    public boolean execute(Context context, OperationParam param) {
        return transfer(false);
    }
}
