/*
 * Declares no fields, so Gson emits {} for it; the only member it overrides is toString.
 */
package com.cyvidex.smarttrack.pojo.parent;

public class EmptyRequestBody {
	@Override
	public String toString() {
		return "EmptyRequestBody{}";
	}
}
