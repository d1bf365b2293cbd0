/*
 * Carries the settings shared by all editing screens between activities as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them. A
 * subclass adds its own fields after calling super in both places, so the base part always comes
 * first in the parcel.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What every editing screen is opened with: the photos, the folder the result is saved into, who
 * is told about the saved files, and who decides about the share and home steps. The setters
 * return the params so calls chain. Subclasses only add a CREATOR (and their own fields).
 */
@SuppressWarnings("unchecked")
public abstract class BaseParams<T extends BaseParams<T>> implements Parcelable {

    /**
     * Never null: it starts empty, and setPhotos turns null into an empty list and otherwise
     * copies the caller's list, so later changes to that list do not reach the params.
     */
    private ArrayList<ImageEntity> photos = new ArrayList<>();
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;

    protected BaseParams() {
    }

    protected BaseParams(Parcel in) {
        // This is the loader of the concrete params class, used to find the classes of the
        // listener and delegates when they are read back.
        ClassLoader loader = getClass().getClassLoader();
        photos = new ArrayList<>();
        in.readTypedList(photos, ImageEntity.CREATOR);
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(loader);
        goShareDelegate = in.readParcelable(loader);
        goHomeDelegate = in.readParcelable(loader);
    }

    public T setPhotos(List<ImageEntity> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        // The unchecked cast holds only when T is the subclass itself, as in CollageParams extends
        // BaseParams<CollageParams>, so chained setters keep the subclass type.
        return (T) this;
    }

    public ArrayList<ImageEntity> getPhotos() {
        return photos;
    }

    public T setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return (T) this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public T setPhotoSaveListener(IPhotoSaveListener listener) {
        this.photoSaveListener = listener;
        return (T) this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public T setGoShareDelegate(IGoShareDelegate delegate) {
        this.goShareDelegate = delegate;
        return (T) this;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public T setGoHomeDelegate(IGoHomeDelegate delegate) {
        this.goHomeDelegate = delegate;
        return (T) this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A subclass that overrides this must call super before writing its own fields, because
        // its Parcel constructor reads the base fields first.
        dest.writeTypedList(photos);
        dest.writeString(outputDir);
        dest.writeParcelable(photoSaveListener, flags);
        dest.writeParcelable(goShareDelegate, flags);
        dest.writeParcelable(goHomeDelegate, flags);
    }
}
