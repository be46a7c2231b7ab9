/*
 * Draws two focus lines in the active color, one above and one below a single poster slot of a
 * multi-row column. setFrameSize gives the slot size and divider, setCountAndIndex turns a row
 * count and row index into a vertical offset, and draw places both lines at that offset each
 * frame. The line is sized in onMeasure, so setFrameSize must come before measuring for its width
 * to take effect.
 */
package tv.privara.frontstagesdk.media.multirow;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;

public class MultiRowPosterListDecorator extends b_2  { 
	public static final int FOCUS_HEIGHT = MiscHelper.getIntPixelDimen(R.dimen.image_double_focus_line_size);
	public static final float FOCUS_CHANGING_DURATION = MiscHelper.getTimeoutInSecs(R.integer.flick_scroll_pane_border_animation_duration);
	
	private int mInternalWidth = 0;
	private int mInternalHeight = 0;
	private int mDivider = 0;
	private int mInternalX = 0;
	private int mInternalY = 0;
	private RectangleShape mFocusLine;
	
	public MultiRowPosterListDecorator(String name) {
		super(name);
		setShouldBeInLayoutProcess(true);
		touchable = false;
		mFocusLine = new RectangleShape(null);
		mFocusLine.setColor(MiscHelper.colorFrom(R.color.active_color));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// mFocusLine is driven by hand, so it gets act and draw only from this actor.
		mFocusLine.act(delta);
	}

	@Override
	public void draw(a_2 batch, float parentAlpha){ 
		float alpha = color.d * parentAlpha; 
		// Centers the line horizontally within the measured width.
		int totalLeft =  getLeft() + mInternalX + (Math.round(getMeasuredWidth() - mFocusLine.width) / 2);
		int totalTop = getBottom() + mInternalY;
				
		// One line sits just below the slot's bottom edge and the other just above its top edge.
		mFocusLine.setPosition(totalLeft, totalTop - FOCUS_HEIGHT);   
		mFocusLine.draw(batch, alpha);
		
		mFocusLine.setPosition(totalLeft, totalTop + mInternalHeight);   
		mFocusLine.draw(batch, alpha);
		
		batch.flush();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
		mFocusLine.setSize(mInternalWidth, FOCUS_HEIGHT);		
		// Reserves height for the two lines; width resolves from 0.
		setSize(resolveSize(0, widthMeasureSpec), resolveSize(2 * FOCUS_HEIGHT, heightMeasureSpec));
	}
	
	public void setCountAndIndex(int rowCount, int rowIndex) {
		// Offset from the column bottom to the bottom of the selected row. Example: height 300,
		// divider 10, 3 rows: the column is 920 tall, so row 0 gives 920 - 300 = 620 and row 2
		// gives 920 - 920 = 0.
		mInternalY = (rowCount * (mInternalHeight + mDivider) - mDivider) - ((rowIndex + 1) * (mInternalHeight + mDivider) - mDivider);
	}
	
	public void setFrameSize(int internalWidth, int internalHeight, int divider) {
		mInternalWidth = internalWidth;
		mInternalHeight = internalHeight;
		mDivider = divider;
	}
}
