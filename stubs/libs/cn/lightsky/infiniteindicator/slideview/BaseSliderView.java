// Stand-in for the InfiniteIndicator library's slide, which no registry serves: an image address,
// its scale type, a click listener and a bundle for the caller's data.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseSliderView {

    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    protected String url;
    protected ScaleType scaleType;
    private OnSliderClickListener listener;
    private final Bundle bundle = new Bundle();

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String address) {
        url = address;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        listener = l;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** Makes the slide's view; a click on it goes to the slide's listener. */
    public abstract View getView();

    protected void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
