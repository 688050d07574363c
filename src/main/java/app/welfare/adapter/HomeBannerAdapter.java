/*
 * Feeds advert images to the banner library: onCreateHolder builds a bare ImageView for each page
 * holder, and onBindView receives the AdvertBean for that page and either loads its image with
 * Glide or falls back to the default banner drawable. The advert list is handed to the
 * BannerAdapter base class in the constructor.
 */
package app.welfare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.AdvertBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;
import com.bumptech.glide.Glide;

public class HomeBannerAdapter extends BannerAdapter<AdvertBean, HomeBannerAdapter.BannerViewHolder> {
    public Context context;

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public HomeBannerAdapter(Context context, List<AdvertBean> list) {
        super(list);
        this.context = context;
    }

    @Override
    public void onBindView(BannerViewHolder bannerViewHolder, AdvertBean advertBean, int position, int size) {
        // An empty img shows the default banner, so a recycled page drops the previous image.
        if (!TextUtils.isEmpty(advertBean.getImg())) {
            Glide.with(this.context).load(advertBean.getImg()).placeholder(R.drawable.icon_banner_def).error(R.drawable.icon_banner_def).into(bannerViewHolder.imageView);
        } else {
            bannerViewHolder.imageView.setImageResource(R.drawable.icon_banner_def);
        }
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        ImageView imageView = new ImageView(viewGroup.getContext());
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for width and height, so the image fills the
        // page; CENTER_CROP scales it to cover the page without distortion, cropping whatever
        // overflows.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }
}
