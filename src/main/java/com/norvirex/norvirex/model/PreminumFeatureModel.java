package com.norvirex.norvirex.model;

import java.util.List;

/**
 * A premium feature's page as the server sends it (Gson).
 */
public class PreminumFeatureModel {
    public List<String> headerImage;
    public Section mainData;
    public Contact contactSection;
    public Section footer;

    /** A titled list: the features, or the footer's case studies. */
    public static class Section {
        public String title;
        public List<Content> content;
    }

    public static class Contact {
        public String title;
        public String content;
        public String buttonText;
    }
}
