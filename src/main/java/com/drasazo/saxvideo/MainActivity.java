/*
 * Shows the home layout and wires its two buttons. Each button starts one screen through an
 * explicit intent, and this screen stays open beneath it.
 */
package com.drasazo.saxvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drasazo.saxvideo.whatsapp.WhatsApp_Activity;

/**
 * Home screen: one button opens the video folders, the other the WhatsApp videos.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before findViewById, which otherwise finds no buttons.
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // MainActivity.this is needed because a bare this here is the click listener, not
                // a Context.
                startActivity(new Intent(MainActivity.this, Gallery_activity.class));
            }
        });

        findViewById(R.id.btnWhatsApp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, WhatsApp_Activity.class));
            }
        });
    }
}
