/*
 * Holds a fixed version string in an instance field, so callers must construct Version to read it.
 */
package com.fenrelor.Version;

public final class Version
{
	public final String version = "1.0.1";
}
