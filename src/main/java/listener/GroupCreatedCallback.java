package listener;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Told the new album group once it has been created and saved.
 */
public interface GroupCreatedCallback {
    void onGroupCreated(GroupEntity group);
}
