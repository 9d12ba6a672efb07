package com.apps.model;

/**
 * One row of image_Master: the PNG bytes of an image and the note it belongs to.
 */
public class ImageMaster {
    private String notesId, imageId;
    private byte[] eventImage;

    public String getNotesId() {
        return notesId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public byte[] getEventImage() {
        return eventImage;
    }

    public void setEventImage(byte[] eventImage) {
        this.eventImage = eventImage;
    }
}
