package privacy;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * How the privacy module reaches the gallery's data: all media items, the albums and an album's
 * items, and a callback when an item moved into or out of the vault.
 */
public interface PrivacyDataSource {

    List<ImageEntity> getAllImages();

    /**
     * @param private2Public true when the item left the vault, false when it went in
     */
    void onPrivacyChanged(ImageEntity entity, boolean private2Public);

    List getGroupImages(GroupEntity group);

    List getGroups();
}
