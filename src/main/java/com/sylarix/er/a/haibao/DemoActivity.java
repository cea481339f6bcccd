/*
 * Provides an empty screen: onCreate only runs the superclass setup and sets no layout.
 */
package com.sylarix.er.a.haibao;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DemoActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }
}
