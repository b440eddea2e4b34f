/*
 * Builds the fixed release-notes content: two titled items with subtitles, wrapped in a
 * WhatsNewItemWrapper for the caller to display.
 */
package com.fenvitix.sensor.model;

import com.adiacipta.whatsnew.WhatsNewItem;
import com.adiacipta.whatsnew.WhatsNewItemWrapper;

import java.util.ArrayList;
import java.util.List;

public class STWhatsNewInfo {
    /**
     * Returns a fresh wrapper on every call, with the items added in display order: the PINGs item
     * first, then the bug-fix item.
     */
    public static WhatsNewItemWrapper getWhatsNew(){
        List<WhatsNewItem> items = new ArrayList<>();
        WhatsNewItem pingOptimized = new WhatsNewItem();
        pingOptimized.setTitle("// PINGs Optimization");
        pingOptimized.setSubtitle("We have worked hard on optimizing the PINGs so that data can flow effortlessly. \ud83d\ude80");
        WhatsNewItem bugFixed = new WhatsNewItem();
        bugFixed.setTitle("// Bugs Fix And Performance Improvement");
        bugFixed.setSubtitle("Thanks for using FenviTix app. We keep updating our app to fix bug, improve performance, and add new features. Keep updating to the latest version of our app to get the best of it. \ud83d\ude4f");
        items.add(pingOptimized);
        items.add(bugFixed);
        WhatsNewItemWrapper whatsNewItemWrapper = new WhatsNewItemWrapper();
        whatsNewItemWrapper.setItemList(items);
        return whatsNewItemWrapper;
    }
}
