package com.adiacipta.whatsnew;

/**
 * Stand-in for the whatsnew library's WhatsNewItem: one release note, a title and a subtitle.
 */
public class WhatsNewItem {
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
