/*
 * Two constants, ADD_FILES and ADD_FOLDER, telling contribution kinds apart.
 */
package app.core;

public enum ContributionType {
	ADD_FILES, ADD_FOLDER
}
