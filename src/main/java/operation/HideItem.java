package operation;

import com.prisario.file.entity.OperationParam;

/**
 * Moves the item's file to its target path: into the vault or the recycle bin, or back out of
 * them (the operation's param says which).
 * Fails when the item has no target path.
 */
public class HideItem extends MoveItem {

    public HideItem(Object data) {
        super(data, OperationParam.TYPE_HIDE);
    }
}
