/*
 * Orders renderables by ascending mZorder, so lower values come first and equal values compare as
 * 0.
 */
package jp.quatenex.lineplay.android.opengl.core;

import java.util.Comparator;

class ZorderComparator implements Comparator<Renderable> {

	@Override
	public int compare(Renderable lhs, Renderable rhs) {
		if (lhs.mZorder > rhs.mZorder) {
			return 1;
		} else if (lhs.mZorder < rhs.mZorder) {
			return -1;
		}

		return 0;
	}

}
