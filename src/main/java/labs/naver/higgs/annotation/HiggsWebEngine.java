/*
 * Declares an empty annotation with no members, retention or target set.
 */
package labs.naver.higgs.annotation;

public @interface HiggsWebEngine {
}
