package callback;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Receives the choice made in the album picker: an existing album or group, or the request to
 * create a new one ({@link #onCreateGroup()}, passed on to {@link #onCreateNewGroup()}).
 */
public interface GroupCallback {
    void onGroupSelected(GroupEntity group);

    default void onCreateGroup() {
        onCreateNewGroup();
    }

    default void onCreateNewGroup() {
    }
}
