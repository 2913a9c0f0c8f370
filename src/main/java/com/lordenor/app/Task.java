/*
 * Middle screen between TaskMain and Time: onCreate runs the log reader hook, then super.onCreate,
 * then inflates the task layout, whose button calls startTime to push Time on top of this
 * activity.
 */
package com.lordenor.app;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Started by TaskMain's page through taskView(). Its one button opens Time; Time's success dialog
 * clears it with finishAffinity.
 */
public class Task extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task);
	}

	// The "Start Timer" button's android:onClick
	public void startTime(View view) {
		startActivity(new Intent(Task.this, Time.class));
	}
}
