/*
 * A private-mode variant of the detail screen for a single image, launched the same way through a
 * one-element list in `DataHolder`. It closes when a `CancelLockEvent` arrives and calls the base
 * class's `lockIfNeeded` when a `LockPrivateEvent` arrives.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import event.CancelLockEvent;
import event.LockPrivateEvent;
import util.DataHolder;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailPrivacyActivity extends DetailActivity {
    public static void start(BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent(activity, DetailPrivacyActivity.class);
        List<ImageEntity> images = new ArrayList<>();
        images.add(image);
        // The key and the list shape must match what the base detail screen reads from
        // `DataHolder`.
        DataHolder.put("preview_detail", images);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isPrivateMode() {
        return true;
    }

    @bus.Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Cancelling the lock simply closes this page.
        finish();
    }

    @bus.Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
