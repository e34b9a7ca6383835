/*
 * Controls one displayed element. It has setters for position, size, rotation, alpha, scale and
 * text, and can show at once or after a delay, hide, move to a target point, be destroyed, and
 * return its EngineContext.
 */
package com.zk.adengine.lk_sdk.interfaces;

import com.zk.adengine.lk_sdk.EngineContext;

public interface SdkView {

    void setPosition(float x, float y);

    void setSize(float width, float height);

    void show();

    void showWithDelay(float delay);

    void hide();

    void moveTo(float targetX, float targetY);

    void setRotation(float rotationDegrees);

    void setAlpha(float alpha);

    void setX(float x);

    void setY(float y);

    void setText(String text);

    void setScale(float scale);

    void destroy();

    EngineContext getEngineContext();
}
