/*
 * Collects text, optionally wrapped in HTML font color tags, and turns it into a styled Spanned
 * through Html.fromHtml. Each append returns this, so calls chain.
 */
package com.valrorio.app.util;

import android.text.Html;
import android.text.Spanned;

public class SBuilderHelper {
    private StringBuilder sBuilder;

    public SBuilderHelper() {
        sBuilder = new StringBuilder();
    }

    public SBuilderHelper(String string) {
        sBuilder = new StringBuilder(string);
    }

    /**
     * colorStr goes after the #, so pass hex digits such as ff0000. The strings are joined
     * unescaped inside one font tag. A null or empty list appends nothing.
     */
    public SBuilderHelper appendHtmlFormat(String colorStr, String... string) {
        if(string==null || string.length==0) return this;

        sBuilder.append("<font color='#").append(colorStr).append("'>");
        for (String str : string) {
            sBuilder.append( str );
        }
        sBuilder.append("</font>");
        return this;
    }

    public StringBuilder getStringBuilder(){
        return sBuilder;
    }

    public Spanned getHtmlStr(){
        return Html.fromHtml(sBuilder.toString());
    }

}
