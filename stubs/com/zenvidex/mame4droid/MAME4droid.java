package com.zenvidex.mame4droid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the emulator activity, an engine outside this code: it only shows the name of the
 * game file it was handed as the intent's data.
 */
public class MAME4droid extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(new File(String.valueOf(getIntent().getData())).getName());
        setContentView(text);
    }
}
