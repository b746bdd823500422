package com.fenvatra.learndrive.widget.slidingmenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the activity's content, on the left. It opens and closes only by toggle():
 * open, the content moves right by the behind width and the menu shows in the space left, with the
 * shadow drawable at the content's edge. No touch dragging.
 */
public class SlidingMenu extends FrameLayout {

    private FrameLayout menuFrame;
    private View content;
    private Drawable shadow;
    private int shadowWidth;
    private int behindWidth;
    private boolean showing = false;

    public SlidingMenu(Activity activity) {
        super(activity);
        menuFrame = new FrameLayout(activity);
        menuFrame.setVisibility(GONE);
        // The width stays 0 until setBehindWidth. That method edits these params, which exist only
        // because the frame is added here.
        addView(menuFrame, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only mode 0 (menu on the left) is made.
     */
    public void setMode(int mode) {
    }

    /**
     * Only touch mode 2 (no touch opening) is made.
     */
    public void setTouchModeAbove(int touchMode) {
    }

    /**
     * The menu does not slide, so the fade, which follows the sliding, never shows.
     */
    public void setFadeDegree(float fadeDegree) {
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
    }

    public void setShadowDrawable(int drawableRes) {
        shadow = ContextCompat.getDrawable(getContext(), drawableRes);
    }

    /**
     * The offset is how much of the content stays visible beside the open menu.
     */
    public void setBehindOffsetRes(int dimenRes) {
        // Uses the screen width, not this view's. A 1080 px screen with a 60 px offset gives a
        // 1020 px menu.
        setBehindWidth(getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(dimenRes));
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        // The same width is how far toggle() moves the content, so the menu fills exactly the
        // space the content leaves.
        menuFrame.getLayoutParams().width = width;
        menuFrame.requestLayout();
    }

    /**
     * Wraps the activity's content view (set just before) in this view, beside the menu, so that
     * the activity's findViewById also finds the menu's views.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Must run after setContentView, because the content view is taken as child 0 of
        // android.R.id.content.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        // The content is added after the menu frame, so it draws on top. The menu shows only where
        // the content has moved away.
        addView(content);
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame);
    }

    public void toggle() {
        showing = !showing;
        menuFrame.setVisibility(showing ? VISIBLE : GONE);
        // Translation moves only the drawing, not the layout, so content.getLeft() stays put.
        // dispatchDraw adds the translation to find the edge.
        content.setTranslationX(showing ? behindWidth : 0);
        // Redraws so the shadow appears or disappears with the menu.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children, so it lies over them, just left of the content's
        // moved edge.
        super.dispatchDraw(canvas);
        if (showing && shadow != null) {
            int edge = (int) (content.getLeft() + content.getTranslationX());
            // Content at left 0 moved by 1020 with a 20 px shadow gives bounds 1000..1020. A
            // shadow width of 0 draws nothing.
            shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadow.draw(canvas);
        }
    }
}
