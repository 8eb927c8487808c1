/*
 * Hosts the fragment class named by the "jumpTo" extra of the launching intent; UsualActivity does
 * the loading.
 */
package com.valrorio.app.bbc.base.activity;

import android.os.Bundle;

/**
 * 通用容器：显示 "jumpTo" 指定的碎片
 */
public class FrameActivity extends UsualActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(savedInstanceState, getIntent().getStringExtra("jumpTo"));
	}
}
