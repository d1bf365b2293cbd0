package data;

import app.db.MediaDbManager;

/**
 * Bucket ids of the two folders that make up the built-in screenshots album: DCIM/Screenshots and
 * Pictures/Screenshots (hash of the lower-cased folder path, as the media store computes it).
 */
public final class BucketIds {

    public static int primaryBucketId = MediaDbManager.bucketHash2;
    public static int secondaryBucketId = MediaDbManager.bucketHash3;

    private BucketIds() {
    }
}
