/*
 * Plain holder for one search result: its title, a JavaScript URL, a tube URL, an image URL, and
 * the RelativeLayout row that shows it. No logic ties the fields together, and each getter returns
 * null until its setter is called.
 */
package com.ixbelix.app;

import android.widget.RelativeLayout;

public class SearchItem {

    private String title;
    private String javascriptUrl;
    private String tubeUrl;
    private String imageUrl;
    private RelativeLayout view;

    public void SetTitle(String value) {
        this.title = value;
    }

    public String GetTitle() {
        return this.title;
    }

    public String GetJavascriptURL() {
        return this.javascriptUrl;
    }

    public void SetJavascriptURL(String value) {
        this.javascriptUrl = value;
    }

    public String GetTubeURL() {
        return this.tubeUrl;
    }

    public void SetTubeURL(String value) {
        this.tubeUrl = value;
    }

    public String GetImageURL() {
        return this.imageUrl;
    }

    public void SetImageURL(String value) {
        this.imageUrl = value;
    }

    public RelativeLayout GetView() {
        return this.view;
    }

    public void SetView(RelativeLayout value) {
        this.view = value;
    }
}
