/*
 * Shows a static about screen whose back image closes the activity and returns to whatever screen
 * started it.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class AboutAppActivity extends Activity {
    private ImageView about_app_back_iv;

    private void initback() {
        // 返回
        about_app_back_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutAppActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // The view can only be found after setContentView, and initback needs the field set first,
        // or attaching the listener would hit null.
        about_app_back_iv = (ImageView) findViewById(R.id.about_app_back_iv);
        initback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
