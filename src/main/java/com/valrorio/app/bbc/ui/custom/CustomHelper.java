/*
 * Turns a server JSON string into list rows for the given type, using the parser that matches that
 * type. Collection, bookmark and history items all come back as one ContentItem list.
 */
package com.valrorio.app.bbc.ui.custom;

import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.ContentItemBookmark;
import com.valrorio.app.bbc.data.ContentItemHistory;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomHelper {
    public static List<ContentItem> parseContentItem(String json, Type.RequestType type) {
        // The list is always new and never null: it stays empty when the parser returns null or
        // the type has no case.
        List<ContentItem> result = new ArrayList<ContentItem>();

        switch (type) {
            case Collect:
                List<ContentItem> collections = ParseUtil.parseContentItems(json);
                if (collections != null) {
                    result.addAll(collections);
                }
                break;
            case Bookmark:
                List<ContentItemBookmark> bookmarks = ParseUtil.parseContentItemBookmarks(json);
                if (bookmarks != null) {
                    result.addAll(bookmarks);
                }
                break;
            case History:
                List<ContentItemHistory> historys = ParseUtil.parseContentItemHistorys(json);
                if (historys != null) {
                    result.addAll(historys);
                }
                break;
            default:
                break;
        }

        return result;
    }
}
