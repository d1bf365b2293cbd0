package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.gallery.album.GroupListPage;

import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;

/**
 * group is null until setGroup is called; getGroup returns the field as is.
 */
public abstract class BaseGroupActivity extends BasePreviewActivity {
    protected GroupListPage groupData;
    protected ArrayList<GroupDirectory> items = new ArrayList<>();
    protected GroupEntity group; // 分组（本身）
    protected GroupDirectory directory; // 分组目录

    protected int groupPosition;
    /**
     * The page that lists the current directory's groups (list or grid), when the screen keeps
     * it under this name.
     */
    protected GroupListPage presenter;
    /**
     * Which media the screen works on (the "data_type" extra).
     */
    protected int dataType;
    /**
     * The screen's content view.
     */
    protected View contentView;
    /**
     * The container the group page attaches to (the move-to-group screen's page container, below
     * its toolbar).
     */
    protected ViewGroup contentContainer;

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState) {
        super.initContentView(rootView, savedInstanceState);
        contentView = rootView;
        contentContainer = rootView.findViewById(com.prisario.gallery.R.id.gal_group_page);
    }

    /**
     * Whether the screen's toolbar gets the back icon that leaves the current directory.
     */
    protected boolean isNavigationEnabled() {
        return true;
    }

    /**
     * Whether the screen's toolbar is tinted with the theme (icons, title, popup style).
     */
    protected boolean shouldApplyToolbarTheme() {
        return true;
    }

    /**
     * Lets go of the directory stack and the group when the screen goes away.
     */
    protected void releaseGroupResources() {
        items.clear();
        directory = null;
        group = null;
    }

    public GroupEntity getGroup() {
        return group; // 获取分组（本身）
    }

    public void setGroup(GroupEntity group) {
        this.group = group; // 指定分组（本身）
    }
}
