/*
 * Callbacks that Animator forwards at start, completion and detach, after its own onStart and
 * onComplete hooks.
 */
package jp.quatenex.lineplay.android.opengl.core;

public interface AnimatorListener {

	void onStart(GLRenderer renderer, Renderable renderable, long diffTime);
	void onDetatched(Renderable renderable);
	void onComplete(GLRenderer renderer, Renderable renderable, long overTime);
	
}
