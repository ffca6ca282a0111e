/*
 * Acts as a pass-through entry point: loginStart starts this activity with the caller's extras,
 * and onCreate at once forwards its own extras to MainActivity and finishes, so only MainActivity
 * stays on the back stack.
 */
package com.eltenex.pkuie.netease.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltenex.pkuie.ui.MainActivity;

/**
 * 云信登录后的入口，转到应用主界面
 */
public class NewMainActivity extends Activity {

    public static void loginStart(Context context, Intent extras) {
        Intent intent = new Intent(context, NewMainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
