/*
 * Loupe adapter without expansion. Plain and loupe actors both come from one create-then-bind
 * path, with the loupe flagged active, so subclasses implement only creation and binding.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;

public abstract class LoupeListAdapter extends ExpandableLoupeListAdapter {

	@Override
	public final b_2 getActor(int adapterIndex, b_2 actor) {
		return handleActor(adapterIndex, actor, false);
	}

	@Override
	public b_2 getExpandedActor(int adapterIndex, b_2 actor) {
		return null;
	}
	
	@Override
	public final b_2 getLoupeActor(int adapterIndex, b_2 actor) {
		return handleActor(adapterIndex, actor, true);
	}
	
	@Override
	public boolean isExpandable(int adapterIndex) {
		return false;
	}

	public abstract void onActorBind(int adapterIndex, b_2 actor, boolean active);
	
	public abstract b_2 onActorCreate(int adapterIndex, boolean active);

	private b_2 handleActor(int adapterIndex, b_2 actor, boolean active) {
		// A new actor is built only when none is given for reuse. Binding runs every time, so
		// per-index content belongs in onActorBind.
		if (actor == null)
			actor = onActorCreate(adapterIndex, active);
		onActorBind(adapterIndex, actor, active);
		return actor;
	}

}
