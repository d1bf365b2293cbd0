package sort;

import java.util.Comparator;

import operation.OperationItem;

/**
 * Run order of the items of a file operation (copy, move, restore): folder by folder, and by file
 * name inside a folder, so items of one album are handled together and in a predictable order.
 * Items without a source path keep their place after the others.
 */
public class OperationSorter implements Comparator<OperationItem> {

    @Override
    public int compare(OperationItem a, OperationItem b) {
        String pa = a.getSourcePath();
        String pb = b.getSourcePath();
        if (pa == null || pb == null) {
            return pa == null ? (pb == null ? 0 : 1) : -1;
        }
        int sa = pa.lastIndexOf('/');
        int sb = pb.lastIndexOf('/');
        String folderA = sa < 0 ? "" : pa.substring(0, sa);
        String folderB = sb < 0 ? "" : pb.substring(0, sb);
        int byFolder = folderA.compareToIgnoreCase(folderB);
        return byFolder != 0 ? byFolder : pa.substring(sa + 1).compareToIgnoreCase(pb.substring(sb + 1));
    }
}
