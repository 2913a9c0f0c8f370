/*
 * Launcher screen: onCreate calls the log reader hook before super.onCreate and shows the main
 * layout, whose button calls startEarn to start TaskMain on top of this activity.
 */
package com.lordenor.app;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher, which Time's success dialog starts afresh. Its one button opens TaskMain.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	// The "Start Earn" button's android:onClick
	public void startEarn(View view) {
		startActivity(new Intent(MainActivity.this, TaskMain.class));
	}
}
