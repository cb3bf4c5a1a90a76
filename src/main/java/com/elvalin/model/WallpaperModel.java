/*
 * Holds one wallpaper as two ints: a row id and a drawable resource id. The two-argument
 * constructor and the setters fill the same fields, and no value is checked.
 */
package com.elvalin.model;

import java.io.Serializable;

public class WallpaperModel implements Serializable
{
    private int idWallpaper;
    /**
     * A resource id that is valid only within the current build, not a stored name.
     */
    private int imgWallpaperStandard;

    public WallpaperModel()
    {

    }

    public WallpaperModel(int idWallpaper, int imgWallpaperStandard)
    {
        this.idWallpaper = idWallpaper;
        this.imgWallpaperStandard = imgWallpaperStandard;
    }

    public void setIdWallpaper(int idWallpaper)
    {
        this.idWallpaper = idWallpaper;
    }

    public void setImgWallpaperStandard(int imgWallpaperStandard)
    {
        this.imgWallpaperStandard = imgWallpaperStandard;
    }

    public int getIdWallpaper()
    {
        return this.idWallpaper;
    }

    public int getImgWallpaperStandard()
    {
        return this.imgWallpaperStandard;
    }
}
