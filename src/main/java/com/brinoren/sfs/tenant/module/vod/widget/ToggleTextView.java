/*
 * Makes a TextView act as a toggle by changing its text and background colors instead of showing a
 * check mark. setDefaultProperties reads the initial selected flag and colors from the toggleStyle
 * attributes by index. setSelected and toggle keep the class's own flag and repaint. A touch shows
 * the active color on press, clicks on release, and then restores the color for the selected,
 * normal or disabled state. setEnabled repaints in the same way when the enabled state changes.
 */
package com.brinoren.sfs.tenant.module.vod.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;

public class ToggleTextView extends TextView {

	// default color
	private static final int NORMAL_COLOR = Color.argb(255, 0, 0, 0);
	/**
	 * Normal and selected defaults are both opaque black, so without attributes a change of
	 * selection alters only the background.
	 */
	private static final int SELECTED_COLOR = Color.argb(255, 0, 0, 0);
	private static final int ACTIVE_COLOR = Color.argb(255, 244, 196, 58);

	private static final int ACTIVE_BACKGROUND_COLOR = Color.argb(255, 255, 255, 255);
	private static final int DISABLE_BACKGROUND_COLOR = Color.argb(255, 208, 208, 208);

	/**
	 * Text color for a disabled view, used both on touch and in setEnabled.
	 */
	private static final int DISABLE_COLOR = Color.DKGRAY;

	/** 非アクティブ時の色 */
	private int normalColor;
	/** アクティブ時の色 */
	private int activeColor;
	/** 選択時の色 */
	private int selectedColor;

	/** 選択状態 */
	private boolean selected;

	/** 選択状態の背景色*/
	private int selectedBackgroundColor;

    public int getNormalColor() {
		return normalColor;
	}

	/**
	 * These setters only store the color; the visible text color changes on the next selection
	 * change, touch or setEnabled call.
	 */
	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public int getActiveColor() {
		return activeColor;
	}

	public void setActiveColor(int activeColor) {
		this.activeColor = activeColor;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

    @Override
    public void setSelected(boolean b) {
        // Acts only when the state actually changes, and does not call super, so View.isSelected
        // is not updated by this override.
        if (this.selected != b) {
            if (b) {
            	setTextColor(selectedColor);
            	setBackgroundColor(ACTIVE_BACKGROUND_COLOR);
            } else {
            	setTextColor(normalColor);
            	setBackgroundColor(DISABLE_BACKGROUND_COLOR);
            }
            this.selected = b;
        }
    }

    /**
     * Reads the class's own flag, which can differ from View.isSelected.
     */
    public boolean getSelected() {
        return this.selected;
    }

	public int getSelectedBackgroundColor() {
		return selectedBackgroundColor;
	}

	public void setSelectedBackgroundColor(int selectedBackgroundColor) {
		this.selectedBackgroundColor = selectedBackgroundColor;
	}

	/**
	 * Flips the selection through setSelected and returns the new state.
	 */
	public boolean toggle() {
        setSelected(!selected);
        return selected;
    }

    /**
     * Constructs a new toggle text view.
     * @param context the application's context
     */
    public ToggleTextView(Context context) {
        super(context);
        setDefaultProperties(context, null); // detailed configuration
    }

    /**
     * Constructs a new toggle text view.
     * @param context the application's context
     * @param attrs the attribute set to initialize with
     */
    public ToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultProperties(context, attrs);
    }

    /**
     * Constructs a new toggle text view.
     * @param context the application's context
     * @param attrs the attribute set to initialize with
     * @param defStyle the default style
     */
    public ToggleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultProperties(context,  attrs);
    }

    /**
     * Attributes are read by position in R.styleable.toggleStyle: 2 is selected, 1 is normal, 0 is
     * active and 4 is the selected color. Only the text color is set here; the background is first
     * set on a later selection change.
     */
    protected void setDefaultProperties(Context context, AttributeSet attrs) {
    	final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.toggleStyle);
    	selected = typedArray.getBoolean(2, false);
    	normalColor = typedArray.getInt(1, NORMAL_COLOR);
    	activeColor = typedArray.getInt(0, ACTIVE_COLOR);
    	selectedColor = typedArray.getInt(4, SELECTED_COLOR);
    	// The TypedArray must be recycled once its values have been read.
    	typedArray.recycle();

    	if(selected){
    		setTextColor(selectedColor);
    	}else{
    		setTextColor(normalColor);
    	}
    }

    /**
     * Returns true for every action, so the whole gesture is consumed here; moves and other
     * actions do not change the color.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// タッチに応じて色を変える。
        switch (event.getAction()) {
        // Press feedback: the active color when enabled, or the disabled color otherwise.
        case MotionEvent.ACTION_DOWN:
        	if(isEnabled()){
        		setTextColor(activeColor);
        	}else{
        		setTextColor(DISABLE_COLOR);
        	}
        	return true;
        case MotionEvent.ACTION_UP:
        	if(isEnabled()) {
        		performClick();
        	}
        	// fall through: restore the color after the click
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
        	// Restores the color that fits the current state; a click handler that changed the
        	// selection during performClick is already taken into account.
        	if(selected && isEnabled()){
        		setTextColor(selectedColor);
        	}else if(isEnabled()){
        		setTextColor(normalColor);
        	}else{
        		setTextColor(DISABLE_COLOR);
        	}
        	return true;
        default:
        	return true;
        }
    }

	/**
	 * Keeps the text color in step with the enabled and selected states; the background is left
	 * unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			if(selected){
				setTextColor(selectedColor);
			}else{
				setTextColor(normalColor);
			}
		} else {
			setTextColor(DISABLE_COLOR);
		}
	}
}
