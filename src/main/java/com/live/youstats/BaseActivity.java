/*
 * Base activity that applies the theme through ThemeHelper before the superclass's onCreate runs,
 * so subclass layouts use it.
 */
package com.live.youstats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.live.youstats.theme.ThemeHelper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
    }
}
