/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching Intent, with a page
 * counter and a save button. The ViewPager adapter builds a zoomable PhotoView for each page and
 * loads it with Glide. The page listener keeps the shared index field and the counter in step. The
 * save button reloads photos[index] as a bitmap and writes it as a JPEG into a Tuex folder under
 * the public Pictures directory.
 */
package com.bo.boframework.react.photobrowser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tuex.teacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoActivity extends AppCompatActivity {
    /**
     * Request code sent with the storage-permission request.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;
    /**
     * Position of the page on screen, which the save button reads to pick the image.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Bundle bundle = getIntent().getExtras();
        // With no extras there is nothing to show, so the activity closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        int currentPage = bundle.getInt("currentPage", 0);
        // Defaults are the first page and a zoom limit of 3.
        float maxScale = bundle.getFloat("maxScale", 3);
        String[] photos = bundle.getStringArray("images");
        index = currentPage;
        TextView tvIndex = findViewById(R.id.tv);
        // The counter is 1-based, so page 0 of 5 images reads "1/5". getStringArray gives null
        // when the key is absent, so the images extra must be present.
        tvIndex.setText((currentPage + 1) + "/" + photos.length);

        ImageButton saveBtn = findViewById(R.id.ib_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission this tap only requests it and saves nothing, so the image is
                // saved on a later tap after the user grants access.
                if (ActivityCompat.checkSelfPermission(PhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(PhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    //申请WRITE_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(PhotoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
                } else {
                    // Loads the current image again as a Bitmap and saves it once Glide delivers
                    // it.
                    Glide.with(PhotoActivity.this).asBitmap().load(photos[index]).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            saveImg(resource);
                        }
                    });
                }
            }
        });

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.bg_default);
        options.error(R.mipmap.bg_default);

        ViewPager viewPager = findViewById(R.id.vp);
        // Turns 15 dp into pixels, so a density of 2.0 gives a 30-pixel gap between pages.
        int margin = (int) (15 * getResources().getDisplayMetrics().density);
        viewPager.setPageMargin(margin);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets its own PhotoView, which is enabled and capped at the maxScale
                // from the Intent.
                PhotoView view = new PhotoView(PhotoActivity.this);
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setMaxScale(maxScale);

                // The shared options show bg_default while the image loads and when loading fails.
                Glide.with(PhotoActivity.this).setDefaultRequestOptions(options).load(photos[position]).into(view);
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any photo closes the gallery.
                        finish();
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager passes back the view returned by instantiateItem, which is why the
                // view itself serves as the page key here and in isViewFromObject.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvIndex.setText((position + 1) + "/" + photos.length);
                // Keeping index in step means saving always targets the page the user is viewing.
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The counter and index were already set from currentPage, so they match the start page
        // before any page-selected callback runs.
        viewPager.setCurrentItem(currentPage);
    }


    /**
     * The file name carries the current time in milliseconds, so repeated saves do not overwrite
     * each other.
     */
    protected void saveImg(Bitmap bitmap) {
        try {
            String imgName = "JPEG_down" + System.currentTimeMillis() + ".jpg";
            File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Tuex");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            File file = new File(appDir, imgName);
            OutputStream fos = new FileOutputStream(file);
            // Writes the JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            //通知相册更新
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            mediaScanIntent.setData(uri);
            // The media-scan broadcast makes the new file appear in the device gallery.
            this.sendBroadcast(mediaScanIntent);
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the closing animation on every finish, including a tap on a photo.
        overridePendingTransition(R.anim.out_back, R.anim.out);
    }
}
