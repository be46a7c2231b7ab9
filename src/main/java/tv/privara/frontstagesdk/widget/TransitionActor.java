package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.g;
import com.badlogic.gdx.k.a.l.a_2;

/**
 * Transition actor that contains two actors and animates change between their.
 * It is useful when you need to smooth change one actor for anothe
 */
public abstract class TransitionActor extends a_2 {
	
	/** default duration for fade animation in seconds */
	public static final float FADE_ANIMATION_DURATION = 0.15f;
	
	private boolean mAnimated;
	private b_2 mFirst, mSecond;
	
	public TransitionActor(String name) {
		super(name);		
		setLayoutWithGravity(true);
		setInterceptable(true);
		touchable = true;
		
		// The second actor starts hidden and fully transparent, so only the first actor shows
		// until the first transition. Children are not touchable, so touches stay with this actor.
		mFirst = createFirst();
		mFirst.touchable = false;
		addActor(mFirst);
		mSecond = createSecond();
		mSecond.touchable = false;
		mSecond.color.d = 0f; // to invisible
		mSecond.setVisibility(3);
		addActor(mSecond);
	}

	/** creates the first actor for the transition */
	protected abstract b_2 createFirst();
	
	/** creates the second actor for the transition */
	protected abstract b_2 createSecond();
	
	/** Do a trasition between two widjet. If <code>false</code> has been set as the argument
	 * for the method "setAnimated", the 'from' widget disappears and the 'to' widget appears at once,
	 * otherwise both widjets are faded. Also we need to know who 'from' and 'to'
	 */
	public void doTransition(final b_2 from, final b_2 to) {
		// Both fades run at the same time: the target fades in while the source fades out.
		if (mAnimated) {			
			// to
			animate(true, to);
			// from
			animate(false, from);
		} else {
			to.setVisibility(1);
			// Alpha is reset because a previous fade-out may have left it at 0.
			to.color.d = 1f;
			from.setVisibility(3);
		}
	}
	
	private void animate(boolean visibility, final b_2 actor) {
		// Pending fades are cleared so a rapid re-transition does not leave a stale completion
		// hiding the actor.
		actor.clearActions();

		com.badlogic.gdx.k.a.a_2 action = null;
		if (visibility) {
			actor.setVisibility(1);
			action = com.badlogic.gdx.k.a.j.c.a(FADE_ANIMATION_DURATION);
		} else {
			action = com.badlogic.gdx.k.a.j.d.a(FADE_ANIMATION_DURATION).setCompletionListener(new g() {
				@Override
				public void completed(com.badlogic.gdx.k.a.a_2 completedAction) {
					// The faded-out actor gets visibility 0 only after its fade completes. This
					// value differs from the 3 used elsewhere.
					actor.setVisibility(0);
				}
			});
		}
		actor.action(action);
	}

	/** @return the first actor */
	protected b_2 getFirst() {
		return mFirst;
	}

	/** @return the second actor */
	protected b_2 getSecond() {
		return mSecond;
	}

	/** set whether the animation should execute between two widjets */
	public void setAnimated(boolean animated) {
		mAnimated = animated;
	}
}
