package operation;

import com.prisario.file.entity.OperationParam;

/**
 * Renames the item's file to its target path in the same folder.
 * Fails when the item has no target path.
 */
public class RenameItem extends MoveItem {

    public RenameItem(Object data) {
        super(data, OperationParam.TYPE_RENAME);
    }
}
