/*
 * A ListView that installs its own scroll listener on the superclass and relays each callback to
 * the listener given to setOnScrollListener. It also classifies each scroll as up or down for a
 * ScrollDetectListener by comparing the first visible item and its top edge with the values from
 * the previous callback. An IndexOutOfBoundsException thrown while drawing children is caught and
 * printed.
 */
package com.galtetro.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galtetro.app.listener.ScrollDetectListener;

public class ScrollListView extends ListView {
	
	private ScrollDetectListener detectListener;
	private OnScrollListener userScrollListener;

	public ScrollListView(Context context) {
	    super(context);
	    init(context, null, null);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context, attrs, null);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, Integer defStyle) {
		setupScrollDetection();
	}
	
    private void setupScrollDetection(){
    	// Goes to the superclass directly, because the overridden setOnScrollListener only stores
    	// a listener and never installs it.
    	super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				
                //Null-pointer protection
                if(detectListener!=null){
                	detectScroll(view, firstVisibleItem);
                }
            }
            
            // Both start at 0 and change only while a detect listener is set, so the first
            // comparison after one is set uses zero or older values.
            private int lastFirstVisibleItem;
            private int lastFirstChildTop;
            
            private void detectScroll(AbsListView view, int firstVisibleItem) {
		       //Get top views state
		        View topView = view.getChildAt(0);
		        int firstChildTop;
		        if(topView!=null){
		            // An empty list has no child, and its top is then taken as 0.
		            firstChildTop = topView.getTop();
		        } else {
		            firstChildTop = 0;
		        }

		       //Scrolling up event
		        if (firstVisibleItem == lastFirstVisibleItem) {
		            // With the same first item, a top edge moving down is reported as scroll up.
		            // Example: a top of -20 followed by -35 gives onScrollDown, and equal tops
		            // report nothing.
		            if (firstChildTop > lastFirstChildTop) {
		                detectListener.onScrollUp();
		            } else if (firstChildTop < lastFirstChildTop) {
		            	detectListener.onScrollDown();
		            }
		        } else {
		            // A different first item decides by index alone: a lower index is up, any
		            // higher one is down.
		            if (firstVisibleItem < lastFirstVisibleItem) {
		            	detectListener.onScrollUp();
		            } else {
		            	detectListener.onScrollDown();
		            }
		        }
		
		        lastFirstChildTop = firstChildTop;
		        lastFirstVisibleItem = firstVisibleItem;
		    }
        });

    }

    @Override
	public void setOnScrollListener(OnScrollListener l) {
		// Replaces only the relayed listener; the internal one stays attached, and null stops the
		// relaying.
		userScrollListener = l;
	}
    
    public void setOnDetectScrollListener(final ScrollDetectListener listener){
        detectListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Such an exception ends this draw pass early and is only printed.
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }
}
