/*
 * Shows RootFragment in the shared container; after a restore, setFragment keeps the fragment the
 * FragmentManager brings back instead of adding another.
 */
package com.valrorio.app.bbc.base.activity;

import android.os.Bundle;

import com.valrorio.app.bbc.base.fragment.RootFragment;

/**
 * 启动界面：承载 RootFragment
 */
public class RootActivity extends UsualActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragment(savedInstanceState, RootFragment.class.getName());
	}
}
