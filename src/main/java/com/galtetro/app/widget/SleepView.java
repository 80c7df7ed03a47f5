/*
 * A vertical, centered button that steps through the integers of R.array.sleep_values on each
 * click and shows the current one. The constructor inflates R.layout.sleep_view into itself, takes
 * the icon and label from its first two children, then loads the array. Every change of
 * selectedIndex goes through updateView, which sets the background, label, padding and content
 * description. A value of 0 is shown as the off state; any other value is shown as label text.
 */
package com.galtetro.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetro.app.R;


public class SleepView extends LinearLayout implements View.OnClickListener {
    
    private int[] sleepValues;
    private int selectedIndex;
    private TextView label;
    private ImageView icon;
    
    public SleepView(Context context) {
        this(context, null);
    }
    
    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The attributes are read before inflation, and the TypedArray is recycled right after the
        // single lookup.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SleepView, 0, 0);
        // Index 0 of R.styleable.SleepView is read as the icon, with ic_clock_white as the default.
        int icon = typedArray.getResourceId(0, R.drawable.ic_clock_white);
        typedArray.recycle();
        
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.sleep_view, this, true);
		// Relies on the inflated layout order: child 0 must be the ImageView and child 1 the
		// TextView, or these casts fail.
		label = (TextView) getChildAt(1);
		label.setText("");
		this.icon = (ImageView) getChildAt(0);
		this.icon.setImageResource(icon);
        setOnClickListener(this);
        loadValues();
    }

    @Override
    public void onClick(View v) {
        advance();
    }

    /**
     * Carga en el botón los valores que tendrá.
     */
    private void loadValues() {
        sleepValues = getResources().getIntArray(R.array.sleep_values);
        updateView();
    }
    
    /**
     * Avanza al siguiente valor en la posible lista.
     */
    public void advance() {
        // Wraps back to index 0 after the last entry; with four values, index 3 advances to 0.
        selectedIndex = (selectedIndex + 1) % sleepValues.length;
        updateView();
    }
    
    /**
     * Actualiza la vista con los valores que corresponden.
     */
    private void updateView() {
    	int value = sleepValues[selectedIndex];
    	// Zero hides the label and uses normal_padding. Any other value, such as 15, shows the
    	// text 15' with small_padding and passes the value into the activated description.
    	if (value == 0) {
    		setBackgroundResource(R.drawable.grey_button);
    		label.setVisibility(GONE);
    		setContentDescription(getContext().getString(R.string.sleep_mode_none_description));
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.normal_padding);
            setPadding(padding, padding, padding, padding);
    	} else {
    		setBackgroundResource(R.drawable.orange_button);
    		label.setText(value+"'");
    		label.setVisibility(VISIBLE);
            setContentDescription(getContext().getString(R.string.sleep_mode_activated_description, value));

            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.small_padding);
            setPadding(padding, padding, padding, padding);
        }

    	setEnabled(true);
    }

    /**
     * Coloca el valor seleccionado por defecto.
     */
    public void reset() {
        selectedIndex = 0;
        // There is no break, so when several entries are 0 the last one wins; when none is 0,
        // index 0 is kept.
        for (int i = 0; i < sleepValues.length; i++) {
        	if (sleepValues[i] == 0) {
        		selectedIndex = i;
        	}
        }
        updateView();
    }

    /**
     * Devuelve el valor actual del botón en minutos.
     */
    public int getSleepValue() {
        // Index 0 reports 0 whatever the array holds there, and so does any index outside the
        // array.
        if (selectedIndex > 0 && selectedIndex < sleepValues.length)
        	return sleepValues[selectedIndex];
        else
        	return 0;
    }
    
    /**
     * Coloca el valor de minutos del botón.
     */
    public void setSleepValue(int minutes) {
        // Picks the first entry at or above the requested minutes. With values {0, 15, 30, 60}, 20
        // selects 30 and 0 selects 0, while 90 runs past every entry and leaves the last one, 60.
        for (int i = 0; i < sleepValues.length; i++) {
            selectedIndex = i;
            if (minutes <= sleepValues[i]) {
                break;
            }
        }
        updateView();
    }

    @Override
    public boolean isInEditMode() {
        // Always false, so any check of isInEditMode on this view treats it as running normally.
        return false;
    }
}
