package com.denzcoskun.imageslider.models;

/**
 * Stand-in for the ImageSlideshow library's slide model (JitPack only, not served): the image URL
 * and the title shown on one slide.
 */
public class SlideModel {
    private final String imageUrl;
    private final String title;

    public SlideModel(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
