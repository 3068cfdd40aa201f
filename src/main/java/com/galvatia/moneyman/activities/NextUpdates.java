/*
 * Shows a static page whose close icon finishes the activity and whose request button opens an
 * email app with a preset recipient and subject.
 */
package com.galvatia.moneyman.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galvatia.moneyman.R;

public class NextUpdates extends AppCompatActivity {


    public void sendEmail(String[] recipients, String subject) {


        // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email, rather
        // than any share target.
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);


        // Without a matching app, startActivity would throw, so in that case the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_updates);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.button_req_feat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] address = new String[]{"feedback@mail.example"};
                String subject = "Feature Request for Daybook";
                sendEmail(address, subject);
            }
        });
    }
}
