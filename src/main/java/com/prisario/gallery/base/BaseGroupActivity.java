package com.prisario.gallery.base;

import app.gallery.album.GroupListPage;

import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;

/**
 * group is null until setGroup is called; getGroup returns the field as is.
 */
public abstract class BaseGroupActivity extends BasePreviewActivity {
    protected GroupListPage groupData;
    protected ArrayList items = new ArrayList<>();
    protected GroupEntity group; // 分组（本身）
    protected GroupDirectory directory; // 分组目录

    protected int groupPosition;

    public GroupEntity getGroup() {
        return group; // 获取分组（本身）
    }

    public void setGroup(GroupEntity group) {
        this.group = group; // 指定分组（本身）
    }
}
