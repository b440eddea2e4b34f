package com.adiacipta.whatsnew;

import java.util.List;

/**
 * Stand-in for the whatsnew library's WhatsNewItemWrapper: the release notes to show, in order.
 */
public class WhatsNewItemWrapper {
    private List<WhatsNewItem> itemList;

    public List<WhatsNewItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<WhatsNewItem> itemList) {
        this.itemList = itemList;
    }
}
