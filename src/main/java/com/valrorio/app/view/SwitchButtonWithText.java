/*
 * A toggle button whose label moves to the left when checked and to the right when unchecked, and
 * which skips its normal drawing in the layout editor.
 */
package com.valrorio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ToggleButton;

public class SwitchButtonWithText extends ToggleButton {

	public SwitchButtonWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SwitchButtonWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SwitchButtonWithText(Context context) {
		super(context);
	}
	
	@Override
	public void setChecked(boolean checked) {
		// Checked aligns the text to the left and unchecked to the right, both centered
		// vertically, before the state itself changes.
		setGravity(checked?Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		super.setChecked(checked);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// In the layout editor nothing is drawn.
		if(!isInEditMode()){
			super.onDraw(canvas);
		}
	}

}
