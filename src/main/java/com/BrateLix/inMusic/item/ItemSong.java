/*
 * Holds one song's fields as strings. They are set once by the constructor and read only through
 * getters, so an instance does not change after creation. DBHelper writes these ten values to its
 * columns and reads them back in the same constructor order, and PlayerService streams getMp3Url
 * and shows getMp3Name and getArtist.
 */
package com.BrateLix.inMusic.item;

/**
 * One song of the web service, with its category, artist, stream URL and both thumbnails, kept as
 * strings in the order the service's keys are read.
 */
public class ItemSong {
    /**
     * DBHelper matches favourite and recent rows by this id, and playlists store it to name their
     * songs.
     */
    private String id;
    private String categoryId;
    private String categoryName;
    private String artist;
    /**
     * The stream address that PlayerService hands to the player.
     */
    private String mp3Url;
    private String imageBig;
    private String imageSmall;
    /**
     * The title, which DBHelper stores in its title column.
     */
    private String mp3Name;
    private String duration;
    private String description;

    public ItemSong(String id, String categoryId, String categoryName, String artist, String mp3Url,
                    String imageBig, String imageSmall, String mp3Name, String duration, String description) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.artist = artist;
        this.mp3Url = mp3Url;
        this.imageBig = imageBig;
        this.imageSmall = imageSmall;
        this.mp3Name = mp3Name;
        this.duration = duration;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getArtist() {
        return artist;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public String getImageBig() {
        return imageBig;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getMp3Name() {
        return mp3Name;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }
}
