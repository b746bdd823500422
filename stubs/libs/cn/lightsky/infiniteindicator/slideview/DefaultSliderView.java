// Stand-in for the InfiniteIndicator library's image slide, which no registry serves: an ImageView
// loaded from the slide's address with Universal Image Loader.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView view = new ImageView(context);
        if (scaleType == ScaleType.Fit) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        bindClick(view);
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        loader.displayImage(url, view);
        return view;
    }
}
