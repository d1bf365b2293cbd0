/*
 * Handles the album picker opened by requestPermissionsWithDialog. Picking an album moves the
 * items there through BaseActivity.moveToAlbum. Choosing to create one opens a name prompt driven
 * by NameInputListener and kept in the activity's shared dialog field.
 */
package com.prisario.gallery.base;

import com.prisario.gallery.entity.GroupEntity;

import app.dialog.TextInputDialog;

import callback.GroupCallback;
import callback.OperationParam2;

import java.util.List;

class GroupPickCallback implements GroupCallback {
    final com.prisario.gallery.base.BaseActivity activity;
    final List items;
    final BaseActivity.DoneCallback callback;
    final OperationParam2[] operations;

    GroupPickCallback(BaseActivity activity, List items,
                      BaseActivity.DoneCallback callback, OperationParam2[] operations) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        this.operations = operations;
    }

    @Override
    public void onGroupSelected(GroupEntity group) {
        String name = null;
        // Album id 100 is treated like no choice, so the move gets a null album name.
        if (group != null && group.getAlbumId() != 100) {
            name = group.getBucketName();
        }
        activity.moveToAlbum(name, items, false, callback, operations);
    }

    @Override
    public void onCreateNewGroup() {
        BaseActivity.setPermissionDialog(activity, new TextInputDialog(activity, 2,
                new NameInputListener(this)));
        try {
            BaseActivity.getPermissionDialog(activity).setParams(operations);
            BaseActivity.getPermissionDialog(activity).show();
        } catch (Exception ignored) {
        }
    }
}
