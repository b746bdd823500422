// Stand-in for the InfiniteIndicator library, which no registry serves: a banner that shows its
// slides one at a time, moves on by itself and draws a row of dots for the current slide.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

public class InfiniteIndicatorLayout extends FrameLayout {

    public enum IndicatorPosition {
        Center(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    private static final long INTERVAL = 3000;

    /**
     * Slides sit in a ViewAnimator, so unlike the library's ViewPager-based banner they cannot be
     * swiped by hand and change without a sliding animation; only the timer moves them on.
     */
    private final ViewAnimator pages;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.getChildCount() > 1) {
                pages.showNext();
                updateDots();
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ViewAnimator(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                IndicatorPosition.Center.gravity));
    }

    public void addSlider(BaseSliderView slider) {
        pages.addView(slider.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 2, size, size / 2, size);
        View dot = new View(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        dot.setBackground(circle);
        dots.addView(dot, lp);
        updateDots();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        ((LayoutParams) dots.getLayoutParams()).gravity = position.gravity;
        dots.requestLayout();
    }

    public void startAutoScroll() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    public int getCurrentItem() {
        return pages.getDisplayedChild();
    }

    private void updateDots() {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground())
                    .setColor(i == getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
        }
    }
}
