package com.android.support;

import android.app.Activity;
import android.os.Bundle;

/** The host's part: a game that carries the helper shows its help at launch. */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomVideoDialog.ShowHelp(this);
    }
}
