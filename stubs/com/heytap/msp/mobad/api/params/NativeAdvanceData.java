package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad the ad SDK delivers: plain values. Binding it to a container reports it
 * shown, and a click on one of the click views reports a click.
 */
public class NativeAdvanceData implements INativeAdvanceData {

    public String title = "";
    public String desc = "";
    public String clickBnText = "";
    public int creativeType;
    public final List<INativeAdFile> imgFiles = new ArrayList<>();
    public final List<INativeAdFile> iconFiles = new ArrayList<>();
    public INativeAdvanceInteractListener interactListener;

    public NativeAdvanceData(String title, String imageUrl) {
        this.title = title;
        if (imageUrl != null) {
            imgFiles.add(() -> imageUrl);
        }
    }

    public boolean isAdValid() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getClickBnText() {
        return clickBnText;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public List<INativeAdFile> getImgFiles() {
        return imgFiles;
    }

    public List<INativeAdFile> getIconFiles() {
        return iconFiles;
    }

    public void setInteractListener(INativeAdvanceInteractListener listener) {
        this.interactListener = listener;
    }

    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (interactListener != null) {
                    interactListener.onClick();
                }
            });
        }
        if (interactListener != null) {
            interactListener.onShow();
        }
    }

    /**
     * Empty here; the SDK plays the ad's video in the view.
     */
    public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
    }
}
