/*
 * Drives the new-album name prompt opened from GroupPickCallback. It prefills an unused bucket
 * name, and blank or duplicate names get a toast while the dialog stays open. A valid name closes
 * the dialog and moves the picked items into that album.
 */
package com.prisario.gallery.base;

import app.res.ResourceIds3;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import callback.InputCallback;

import app.gallery.AlbumLoader;

import app.util.KeyboardUtil;
import util.ToastUtil;

class NameInputListener implements InputCallback {
    final GroupPickCallback pickCallback;

    NameInputListener(GroupPickCallback pickCallback) {
        this.pickCallback = pickCallback;
    }

    @Override
    public void bindInput(EditText inputView) {
        inputView.setText(AlbumLoader.newBucketName(pickCallback.activity,
                AlbumLoader.allGroups));
        inputView.setSelectAllOnFocus(true);
        inputView.setHint(ResourceIds3.hint_private_album_name);
        KeyboardUtil.showKeyboard(inputView, pickCallback.activity);
    }

    @Override
    public void onInputConfirmed(Dialog dialog, String value) {
        String name = value.trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(pickCallback.activity, ResourceIds3.hint_private_album_name);
        } else if (AlbumLoader.containsBucketName(name, AlbumLoader.allGroups)) {
            ToastUtil.showToast(pickCallback.activity, ResourceIds3.name_exists);
        } else {
            dialog.dismiss();
            // fromPermission true makes afterRemoveFile pass the new name to
            // DataManager.removeFile after a successful move.
            pickCallback.activity.moveToAlbum(value, pickCallback.items,
                    true, pickCallback.callback, pickCallback.operations);
        }
    }
}
