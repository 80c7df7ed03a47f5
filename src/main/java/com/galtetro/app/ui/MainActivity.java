package com.galtetro.app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galtetro.app.R;

/**
 * The launcher and main screen: bottom navigation over the content frame, the player panel and
 * the splash view.
 */
public class MainActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
  }
}
