/*
 * Extends JsResult with a confirm that carries the prompt's string answer.
 */
package labs.naver.higgs.hybrid;

public abstract class JsPromptResult extends JsResult {
	public abstract void confirm(String result);
}
