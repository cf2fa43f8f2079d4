package app.banner;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import c.q0_2;

import com.telrarix.module_bean.homepage.HomeAdItem;
import com.lanterel.gancao.R;
import com.youth.banner.loader.ImageLoader;

import app.dialog.FillSpaceTransformation;

import g7.b_2;

import i7.q_2;

import u7.c_2;

import y7.h_2;

import z7.p_2;

/**
 * Banner image loader. Every banner item passed in as path must be a HomeAdItem, or the cast below
 * throws ClassCastException.
 */
public class HomeAdImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView){
        HomeAdItem ad = (HomeAdItem) path;
        // The URL is the fixed host prefix plus getAdPic(). The target size is read from the
        // ImageView at call time, so a view that has not been laid out yet gives 0 by 0.
        com.bumptech.glide.b_2.E(context).z().s("https://files.example/" + ad.getAdPic())
                .S0(imageView.getWidth(), imageView.getHeight())
                .F(b_2.PREFER_RGB_565)
                .d1(false)
                .u(i7.j_2.e)
                .l1(new q7.l_2(), new FillSpaceTransformation(12))
                .v()
                .S1(new h_2<c_2>() {
                    @Override
                    public boolean c(@q0_2 q_2 e, Object model, p_2<c_2> target, boolean b) {
                        // The second request is posted to a Handler on the calling thread's Looper
                        // instead of starting from inside this callback. Unlike the first request,
                        // it sets ic_photo_default.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                com.bumptech.glide.b_2.E(context).s("https://files.example/" + ad.getAdPic())
                                        .S0(imageView.getWidth(), imageView.getHeight())
                                        .F(b_2.PREFER_RGB_565)
                                        .d1(false)
                                        .u(i7.j_2.e)
                                        .l1(new q7.l_2(), new FillSpaceTransformation(12))
                                        .v()
                                        .A(R.drawable.ic_photo_default)
                                        .Q1(imageView);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean b(c_2 resource, Object model, p_2<c_2> target, g7.a_2 dataSource, boolean b) {
                        return false;
                    }
                })
                .Q1(imageView);
    }
}
